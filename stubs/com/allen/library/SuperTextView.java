// Stand-in for SuperTextView (com.allen.library.SuperTextView), which Maven Central does not serve: a
// settings-row view with an optional left icon, a left text with a smaller text under it, a centre
// text, a right text and an optional right icon. XML attributes (res/values/attrs_supertextview.xml):
// sLeftTextString, sLeftBottomTextString, sCenterTextString, sRightTextString, sLeftTextColor,
// sRightTextColor, sLeftIconRes, sRightIconRes.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbezo.callphone.R;

public class SuperTextView extends LinearLayout {

    private final TextView leftTextView;
    private final TextView leftBottomTextView;
    private final TextView centerTextView;
    private final TextView rightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView, defStyleAttr, 0);
        int leftIcon = a.getResourceId(R.styleable.SuperTextView_sLeftIconRes, 0);
        int rightIcon = a.getResourceId(R.styleable.SuperTextView_sRightIconRes, 0);
        int leftColor = a.getColor(R.styleable.SuperTextView_sLeftTextColor, Color.parseColor("#333333"));
        int rightColor = a.getColor(R.styleable.SuperTextView_sRightTextColor, Color.parseColor("#888888"));

        if (leftIcon != 0) {
            addView(icon(context, leftIcon), iconParams(0, pad));
        }
        LinearLayout leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        leftTextView = text(context, 15, leftColor);
        leftBottomTextView = text(context, 12, rightColor);
        leftColumn.addView(leftTextView);
        leftColumn.addView(leftBottomTextView);
        addView(leftColumn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        centerTextView = text(context, 15, leftColor);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setVisibility(View.VISIBLE);
        addView(centerTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightTextView = text(context, 14, rightColor);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (rightIcon != 0) {
            addView(icon(context, rightIcon), iconParams(pad / 2, 0));
        }

        setLeftString(a.getString(R.styleable.SuperTextView_sLeftTextString));
        setLeftBottomString(a.getString(R.styleable.SuperTextView_sLeftBottomTextString));
        setCenterString(a.getString(R.styleable.SuperTextView_sCenterTextString));
        setRightString(a.getString(R.styleable.SuperTextView_sRightTextString));
        a.recycle();
    }

    public SuperTextView setLeftString(CharSequence text) {
        return show(leftTextView, text);
    }

    public SuperTextView setLeftBottomString(CharSequence text) {
        return show(leftBottomTextView, text);
    }

    public SuperTextView setCenterString(CharSequence text) {
        // The centre text stays laid out even when empty: its weight pushes the right text over.
        centerTextView.setText(text);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        return show(rightTextView, text);
    }

    private SuperTextView show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setVisibility(View.GONE);
        return view;
    }

    private ImageView icon(Context context, int res) {
        ImageView view = new ImageView(context);
        view.setImageResource(res);
        return view;
    }

    private LayoutParams iconParams(int marginLeft, int marginRight) {
        LayoutParams params = new LayoutParams(dp(24), dp(24));
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        return params;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
