package privitra.hb.com.hdlibrary.global;

/**
 * Declares no fields, constants or methods; the class is empty.
 */
public class AbConstant {
}
