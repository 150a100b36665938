package ui.quickaction;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavio.loveheart.R;

/**
 * Popup menu of action items shown next to an anchor view
 *
 */
public class QuickActionPopup extends BasePopupWindow {
    private View contentView;
    private LayoutInflater inflater;
    private ViewGroup trackView;
    private ImageView arrowDownView;
    private ImageView arrowUpView;
    private int animationStyle;
    private ScrollView scroller;
    ActionListener listener;
    private int itemCount;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;

    /**
     * Constructor using the default popup layout
     *
     * @param context  Context
     */
    public QuickActionPopup(Context context) {
        super(context);
        inflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentLayout(R.layout.popup);
        animationStyle  = ANIM_AUTO;
        itemCount   = 0;
    }

    /**
     * Shows the requested arrow, hides the other, and centres the shown one on dx, an x offset
     * inside the popup. The width always comes from the up arrow, so both images should be the
     * same width. Example: dx 120 with a 24-pixel arrow gives leftMargin 108.
     */
    private void positionArrow(int requestedId, int dx) {
        ImageView showArrow = ((requestedId == R.id.arrow_up) ? arrowUpView : arrowDownView);
        View hideArrow = ((requestedId == R.id.arrow_up) ? arrowDownView : arrowUpView);

        final int arrowWidth = arrowUpView.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

        param.leftMargin = dx - arrowWidth / 2;

        // INVISIBLE keeps the hidden arrow's space in the layout, unlike GONE.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Set animation style
     *
     * @param screenWidth screen width
     * @param requestedX distance from left edge
     * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
     *		  and vice versa
     */
    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // arrowPos is the arrow's left edge in screen pixels. ANIM_AUTO picks an animation by
        // which quarter band of the screen width it falls in.
        final int arrowPos = requestedX - arrowUpView.getMeasuredWidth() / 2;

        // A value outside 1 to 5 sets no animation, so the window keeps its current one.
        switch (animationStyle) {
            case ANIM_GROW_FROM_LEFT:
                popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;

                case ANIM_GROW_FROM_RIGHT:
                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                    break;

                    case ANIM_GROW_FROM_CENTER:
                        popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                        break;

                        case ANIM_REFLECT:
                            popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                            break;

                            case ANIM_AUTO:
                                // With screenWidth 480, up to 120 grows from the left, 121 to 359
                                // from the centre, and 360 or more from the right.
                                if (arrowPos <= screenWidth / 4) {
                                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                                } else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
                                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                                } else {
                                    popupWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right );
                                }

                                break;
        }
    }

    /**
     * Set the content view
     *
     * @param id  Layout id for the contentView
     */
    public void setContentLayout(int id) {
        // The constructor calls this before any item is added. A later call replaces trackView, so
        // items added earlier are not in the new content and numbering starts again at 0.
        contentView = (ViewGroup) inflater.inflate(id, null);
        itemCount = 0;

        trackView = (ViewGroup) contentView.findViewById(R.id.tracks);
        arrowDownView = (ImageView) contentView.findViewById(R.id.arrow_down);
        arrowUpView = (ImageView) contentView.findViewById(R.id.arrow_up);
        scroller =  (ScrollView)contentView.findViewById(R.id.scroller);

        setContentView(contentView);
    }

    /**
     * Set listener on this object.
     *
     * @param listener the listener notified when an action item is clicked
     */
    public void setActionListener(ActionListener listener) {
        this.listener=listener;
    }

    /**
     * Add action item
     *
     * @param action  {@link ActionItem}
     */
    public void addActionItem(ActionItem action) {
        String title = action.getTitle();
        Drawable icon = action.getIcon();

        // create container for menu item
        View container=inflater.inflate(R.layout.action_item, null);

        // fill items with data
        ImageView img =(ImageView)container.findViewById(R.id.iv_icon);
        TextView text =(TextView)container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        // The index is zero-based insertion order, and it is the number the listener receives.
        final int pos=itemCount;

        // register callback message
        container.setOnClickListener(new ActionItemClickListener(QuickActionPopup.this, pos));

        container.setFocusable(true);
        container.setClickable(true);

        // add to menu
        trackView.addView(container, itemCount);

        itemCount++;
    }

    /**
     * Set animation style
     *
     * @param animStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimationMode(int animStyle) {
        this.animationStyle = animStyle;
    }

    /**
     * Show the popup window.
     *
     * @param anchor the anchor view used as context view to show the popup window
     */
    public void show (View anchor) {
        preShow();

        int xPos, yPos, arrowPos;

        int[] location = new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
            location[1] + anchor.getHeight());

        // The content is measured before showing because its size drives the placement below.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = contentView.getMeasuredHeight();

        int rootWidth = contentView.getMeasuredWidth();

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > screenWidth) {
            xPos = anchorRect.left - (rootWidth-anchor.getWidth());
        } else {
            if (anchor.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth/2);
            } else {
                xPos = anchorRect.left;
            }
        }

        int dyTop		= anchorRect.top;
        int dyBottom	= screenHeight - anchorRect.bottom;

        // The popup goes on the side with more room; a tie places it below.
        boolean onTop		= dyTop > dyBottom;

        if (onTop) {
            // If the popup is too tall for the space above, it is pinned at y 15. The scroller
            // height is then capped at that space minus the anchor height.
            if (rootHeight > dyTop) {
                yPos 		= 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height	= dyTop - anchor.getHeight();
            } else {
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            yPos = anchorRect.bottom;

            // Below the anchor, the scroller is capped at the space left under it.
            if (rootHeight > dyBottom) {
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyBottom;
            }
        }

        // The offset is measured from the popup's left edge, so the arrow points at the anchor's
        // centre.
        arrowPos = anchorRect.centerX()-xPos;

        // Above the anchor the down arrow shows; below it, the up arrow.
        int dyArrow 	= (onTop) ? R.id.arrow_down : R.id.arrow_up;
        positionArrow(dyArrow, arrowPos);

        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }
}
