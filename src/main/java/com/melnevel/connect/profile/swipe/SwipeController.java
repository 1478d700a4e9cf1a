package com.melnevel.connect.profile.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe buttons for the rows of a RecyclerView. Swiping a row to the left uncovers a "Delete"
 * button at its right end; when editing is enabled, swiping it to the right uncovers an "Edit"
 * button at its left end. The row stays open until the next tap: a tap on the button runs its
 * action (onRightClicked(position, "delete") or onLeftClicked(position)), any tap closes the row.
 * Rows are never removed by the swipe itself. The buttons are drawn by onDraw, which the caller
 * runs from an ItemDecoration.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    public static final String ACTION_DELETE = "delete";

    private static final float BUTTON_WIDTH_DP = 90;
    private static final int NONE = 0, LEFT_OPEN = 1, RIGHT_OPEN = 2;

    private final boolean editEnabled;
    private final SwipeControllerActions actions;
    private final float buttonWidth;
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RecyclerView.ViewHolder currentHolder;
    private int openState = NONE;
    private RecyclerView attachedTo;

    public SwipeController(Context context, boolean editEnabled, SwipeControllerActions actions) {
        this.editEnabled = editEnabled;
        this.actions = actions;
        float density = context.getResources().getDisplayMetrics().density;
        buttonWidth = BUTTON_WIDTH_DP * density;
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        listenForTaps(recyclerView);
        return makeMovementFlags(0, editEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Never reached: the thresholds below keep a swipe from completing.
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            dX = Math.max(-buttonWidth, Math.min(buttonWidth, dX));
            if (isCurrentlyActive) {
                currentHolder = viewHolder;
                // A row dragged the full button width stays open once released.
                openState = dX <= -buttonWidth ? RIGHT_OPEN : dX >= buttonWidth ? LEFT_OPEN : NONE;
            } else if (viewHolder == currentHolder && openState != NONE) {
                dX = openState == RIGHT_OPEN ? -buttonWidth : buttonWidth;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder == currentHolder && openState != NONE) {
            viewHolder.itemView.setTranslationX(openState == RIGHT_OPEN ? -buttonWidth : buttonWidth);
        }
    }

    /** Draws the uncovered button of the row being swiped or left open. */
    public void onDraw(Canvas c) {
        if (currentHolder == null) return;
        View item = currentHolder.itemView;
        float shift = item.getTranslationX();
        if (shift < 0) {
            drawButton(c, new RectF(item.getRight() + shift, item.getTop(), item.getRight(), item.getBottom()), 0xFFD32F2F, "Delete");
        } else if (shift > 0) {
            drawButton(c, new RectF(item.getLeft(), item.getTop(), item.getLeft() + shift, item.getBottom()), 0xFF1565C0, "Edit");
        }
    }

    private void drawButton(Canvas c, RectF rect, int color, String label) {
        buttonPaint.setColor(color);
        c.drawRect(rect, buttonPaint);
        if (rect.width() >= textPaint.measureText(label)) {
            c.drawText(label, rect.centerX(), rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    private void listenForTaps(RecyclerView recyclerView) {
        if (attachedTo == recyclerView) return;
        attachedTo = recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // While a row is open, the next gesture belongs to its buttons. RecyclerView drops
                // the listener that claimed a down, so the up comes here again.
                if (openState == NONE || currentHolder == null) return false;
                onTouchEvent(rv, e);
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_UP) {
                    tapped(e.getX(), e.getY());
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    close();
                }
            }
        });
    }

    private void tapped(float x, float y) {
        RecyclerView.ViewHolder holder = currentHolder;
        int state = openState;
        close();
        if (holder == null) return;
        View item = holder.itemView;
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || y < item.getTop() || y > item.getBottom()) return;
        if (state == RIGHT_OPEN && x >= item.getRight() - buttonWidth) {
            actions.onRightClicked(position, ACTION_DELETE);
        } else if (state == LEFT_OPEN && x <= item.getLeft() + buttonWidth) {
            actions.onLeftClicked(position);
        }
    }

    private void close() {
        if (currentHolder != null) {
            currentHolder.itemView.setTranslationX(0);
        }
        openState = NONE;
        currentHolder = null;
        if (attachedTo != null) attachedTo.invalidate();
    }
}
