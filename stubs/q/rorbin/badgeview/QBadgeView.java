// Stand-in for q.rorbin:badgeview's QBadgeView (JCenter only, not served): a round badge with a
// number, drawn at the bound target's top-right corner through the overlay of the target's parent,
// so that it may reach past the target's edges.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's QBadgeView, which is a View, this one is a Drawable with no view of its
 * own: bindTarget keeps its bounds equal to the target's frame through a layout listener, and draw
 * places the circle at the top-right corner of those bounds.
 */
public class QBadgeView extends Drawable {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View targetView;
    private int badgeNumber;
    private int badgeBackgroundColor = 0xFFE84E40;
    private int badgeTextColor = Color.WHITE;
    private float badgeTextSize;
    private float badgePadding;
    private float gravityOffsetX;
    private float gravityOffsetY;

    public QBadgeView(Context context) {
        this.context = context;
        badgeTextSize = toPx(11, true);
        badgePadding = toPx(4, true);
        gravityOffsetX = toPx(1, true);
        gravityOffsetY = toPx(1, true);
    }

    /**
     * Draws the badge over target's frame in its parent. Binding the same target again changes
     * nothing.
     */
    public QBadgeView bindTarget(View target) {
        if (target == targetView) {
            return this;
        }
        targetView = target;
        setBounds(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        target.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                setBounds(left, top, right, bottom));
        ((ViewGroup) target.getParent()).getOverlay().add(this);
        return this;
    }

    public QBadgeView setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        badgeTextSize = toPx(size, isDpValue);
        invalidateSelf();
        return this;
    }

    public QBadgeView setBadgeTextColor(int color) {
        badgeTextColor = color;
        invalidateSelf();
        return this;
    }

    /**
     * Offsets of the badge from the target's top-right corner; negative values move it outwards.
     */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        gravityOffsetX = toPx(offsetX, isDpValue);
        gravityOffsetY = toPx(offsetY, isDpValue);
        invalidateSelf();
        return this;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // Number 0 hides the badge; numbers above 99 show as "99+".
        if (badgeNumber == 0) {
            return;
        }
        // A negative number is drawn as its digits, so -1 shows as "-1", whereas the library's
        // QBadgeView shows a plain dot for negative numbers.
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        paint.setTextSize(badgeTextSize);
        float radius = Math.max(paint.measureText(text), badgeTextSize) / 2 + badgePadding;
        float centerX = getBounds().right - gravityOffsetX - radius;
        float centerY = getBounds().top + gravityOffsetY + radius;
        paint.setColor(badgeBackgroundColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(badgeTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private float toPx(float value, boolean isDpValue) {
        return isDpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) : value;
    }
}
