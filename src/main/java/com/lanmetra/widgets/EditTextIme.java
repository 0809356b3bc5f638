package com.lanmetra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Forwards key events received before the IME handles them to a listener.
 */
public class EditTextIme extends TextInputEditText {
    /**
     * Receives both key down and key up events before the input method sees them.
     */
    public interface ImeKeyListener {
        public void onKey(final int keyCode, final KeyEvent event);
    }

    /* members */
    private ImeKeyListener imeListener;

    /* constructors */
    public EditTextIme(Context context) {
        super(context);
    }

    public EditTextIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextIme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /* methods */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // route the event to the ime listener so that clients can act on it.
        if (imeListener != null) {
            // The listener only observes. The event always goes on to the default handling, so the
            // listener cannot consume keys such as Back.
            imeListener.onKey(keyCode, event);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    /* mutators */
    public void setOnImeListener(final ImeKeyListener imeListener) {
        // Pass null to stop forwarding.
        this.imeListener = imeListener;
    }
}
