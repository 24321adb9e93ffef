package privitra.hb.com.hdlibrary.global;

/**
 * Declares no fields, constructors or methods; the class is empty.
 */
public class AbAppData {
}
