/*
 * Acts only on the closing tag named html, which Html passes to this handler only when the text is
 * wrapped in such a tag; without the wrapper no picture becomes clickable. By then every ImageSpan
 * is already in the output.
 */
package privitra.hb.com.htmlutil;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import org.xml.sax.XMLReader;

import privitra.hb.com.avtivity.BigWebImageActivity;

/**
 * Makes every picture of the HTML clickable: a click opens it large in BigWebImageActivity. Html handles
 * &lt;img&gt; itself, so the spans are added when the enclosing &lt;html&gt; element closes.
 */
public class MyTagHandler implements Html.TagHandler {
    private final Context context;

    public MyTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Opening tags and all other tags are ignored, so the loop runs once per closing html tag
        // over the whole output.
        if (opening || !tag.equalsIgnoreCase("html")) return;
        for (ImageSpan span : output.getSpans(0, output.length(), ImageSpan.class)) {
            // The url is captured per span, so each click opens its own picture.
            final String url = span.getSource();
            // The click span covers exactly the image span's range; the exclusive flags keep text
            // inserted at either edge out of it.
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, BigWebImageActivity.class);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }, output.getSpanStart(span), output.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
