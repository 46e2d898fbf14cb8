package ru.evtatia.sdk.gui.widgetV2.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import ru.evtatia.sdk.gui.gui.R;

/**
 * A square icon, of the size that the subclass gives, with two optional badges: the badge at the
 * bottom end and the notify badge at the top end. android:src gives the icon in XML. The icon follows
 * this view's state (enabled, pressed), so a selector drawable shows it.
 */
public abstract class AbstractIconImageView extends FrameLayout {

    protected final ImageView imageView;
    private final ImageView badgeView;
    private final ImageView notifyBadgeView;

    protected AbstractIconImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, @DimenRes int sizeRes) {
        super(context, attrs, defStyleAttr);
        int size = getResources().getDimensionPixelSize(sizeRes);
        imageView = new AppCompatImageView(context);
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
        badgeView = addBadge(Gravity.BOTTOM | Gravity.END);
        notifyBadgeView = addBadge(Gravity.TOP | Gravity.END);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        setImage(a.getDrawable(0));
        a.recycle();
    }

    private ImageView addBadge(int gravity) {
        int size = getResources().getDimensionPixelSize(R.dimen.gui_badge_size);
        ImageView badge = new AppCompatImageView(getContext());
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(size, size, gravity));
        return badge;
    }

    @Nullable
    public Drawable getImage() {
        return imageView.getDrawable();
    }

    public void setImage(@Nullable Drawable image) {
        imageView.setImageDrawable(image);
    }

    @Nullable
    public ColorStateList getImageTintColor() {
        return ImageViewCompat.getImageTintList(imageView);
    }

    public void setImageTintColor(@Nullable ColorStateList tint) {
        ImageViewCompat.setImageTintList(imageView, tint);
    }

    /** Null hides the badge. */
    public void setBadge(@Nullable Drawable badge) {
        setBadge(badgeView, badge);
    }

    /** Null hides the notify badge. */
    public void setNotifyBadge(@Nullable Drawable badge) {
        setBadge(notifyBadgeView, badge);
    }

    private static void setBadge(ImageView view, @Nullable Drawable badge) {
        view.setImageDrawable(badge);
        view.setVisibility(badge == null ? View.GONE : View.VISIBLE);
    }
}
