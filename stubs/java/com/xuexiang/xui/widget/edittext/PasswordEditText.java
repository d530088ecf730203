/* Stand-in for XUI's PasswordEditText (library not served): an edit text whose text is hidden; a drawn
 * eye at its end shows or hides the text. */
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordEditText extends AppCompatEditText {

    private final EyeDrawable eye = new EyeDrawable();
    private boolean passwordShown;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        eye.setBounds(0, 0, size, size);
        Drawable[] drawables = getCompoundDrawables();
        // The eye is set at once and stays even on an empty field, while the library's toggle
        // shows only while the field holds text.
        setCompoundDrawables(drawables[0], drawables[1], eye, drawables[3]);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getX() >= getWidth() - getPaddingRight() - eye.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                passwordShown = !passwordShown;
                setTransformationMethod(passwordShown ? null : PasswordTransformationMethod.getInstance());
                setSelection(length());
                eye.invalidateSelf();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private class EyeDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float cx = getBounds().centerX(), cy = getBounds().centerY();
            paint.setColor(passwordShown ? 0xFF299EE3 : 0xFF999999);
            paint.setStrokeWidth(w / 12);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(getBounds().left, cy - w * 0.3f, getBounds().right, cy + w * 0.3f, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, w * 0.15f, paint);
            if (!passwordShown) {
                canvas.drawLine(getBounds().left + w * 0.1f, getBounds().bottom - w * 0.1f,
                        getBounds().right - w * 0.1f, getBounds().top + w * 0.1f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
