package com.evbezo.callphone.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The dial pad's number field: the text shrinks, down to a minimum, so a long number stays on one
 * line, and grows back to the size set in the layout as digits are removed.
 */
public class AutoAdjustSizeEditText extends AppCompatEditText {

    private static final float MIN_TEXT_SIZE_SP = 14f;

    private final Paint testPaint = new Paint();
    private float maxTextSize;
    private float minTextSize;

    public AutoAdjustSizeEditText(Context context) {
        super(context);
        init(context);
    }

    public AutoAdjustSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        maxTextSize = getTextSize();
        minTextSize = Math.min(maxTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_SP, context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text == null ? "" : text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText() == null ? "" : getText().toString(), w);
        }
    }

    private void refitText(String text, int viewWidth) {
        // maxTextSize is still 0 while the super constructor sets the initial text.
        if (viewWidth <= 0 || maxTextSize <= 0) {
            return;
        }
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        float size = maxTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        while (size > minTextSize && testPaint.measureText(text) > availableWidth) {
            size -= 1f;
            testPaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
        }
    }
}
