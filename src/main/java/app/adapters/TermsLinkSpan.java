/*
 * Makes a span of text open TermsNCondActivity when tapped, passing "TNC" under the key from
 * Constants, and draws the span without an underline.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renviza.shorelineioticast.Activities.TermsNCondActivity;

import app.net.api.Constants;

public final class TermsLinkSpan extends ClickableSpan {
    final Context context;

    @Override
    public void onClick(View textView) {
        // Started from the context given at construction.
        Intent intent = new Intent(this.context, TermsNCondActivity.class);
        intent.putExtra(Constants.INSTANCE.getIntentFromKey(), "TNC");
        this.context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline; only the underline is then turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    TermsLinkSpan(Context context) {
        super();
        this.context = context;
    }
}
