package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.braranor.sollezo.dao.model.UserModel;

/**
 * A stack of user cards from an adapter, the top card in front. The top card is dragged aside and
 * let go past a third of the width to like (right) or pass (left) its user, or tapped to turn it;
 * likeTopCard and passTopCard do the same from buttons. When the last card is gone the listener
 * is asked to load more.
 */
public class CardLayout extends FrameLayout {
    public interface CardMoveListener {
        void onUserPassed(long userId);

        void onUserLiked(long userId);

        void onRetryLoad();

        /** Asked after each card leaves, so the next page can be fetched before the stack runs out. */
        void loadMoreIfNeeded();
    }

    public interface CardClickListener {
        void onCardClick(View view, int position);
    }

    /** Cards drawn at once: the top card and the one showing behind it. */
    private static final int VISIBLE_CARDS = 2;
    /** Moves shorter than this many pixels still count as a tap. */
    private static final int TAP_SLOP = 10;

    private Adapter adapter;
    private int topPosition;
    private CardMoveListener moveListener;
    private CardClickListener clickListener;

    public CardLayout(Context context) {
        super(context);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardMoveListener(CardMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCardClickListener(CardClickListener listener) {
        clickListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        topPosition = 0;
        refreshCards();
    }

    public int getTopPosition() {
        return topPosition;
    }

    /**
     * Rebuilds the stack from the adapter, from the current top card on.
     */
    public void refreshCards() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Example: with 5 items and the top card at 4, last is min(6, 5) - 1 = 4, so only one card
        // is drawn.
        int last = Math.min(topPosition + VISIBLE_CARDS, adapter.getCount()) - 1;
        // Added back to front, so the top card is added last and drawn in front.
        for (int i = last; i >= topPosition; i--) {
            View card = adapter.getView(i, null, this);
            addView(card);
            if (i == topPosition) {
                // Only the top card takes touches; the card behind it is just shown.
                card.setOnTouchListener(new CardTouchListener(i));
            }
        }
    }

    public void likeTopCard() {
        removeTopCard(true);
    }

    public void passTopCard() {
        removeTopCard(false);
    }

    private void removeTopCard(boolean liked) {
        if (adapter == null || topPosition >= adapter.getCount()) {
            return;
        }
        Object item = adapter.getItem(topPosition);
        // UserModel items give their user id; any other item falls back to the adapter's item id.
        long userId = item instanceof UserModel ? ((UserModel) item).getUserId() : adapter.getItemId(topPosition);
        // Advanced before the listener runs, so getTopPosition already points at the next card.
        topPosition++;
        refreshCards();
        if (moveListener != null) {
            if (liked) {
                moveListener.onUserLiked(userId);
            } else {
                moveListener.onUserPassed(userId);
            }
            // With no card left, the listener is asked to retry loading instead of loading more.
            if (topPosition >= adapter.getCount()) {
                moveListener.onRetryLoad();
            } else {
                moveListener.loadMoreIfNeeded();
            }
        }
    }

    private class CardTouchListener implements OnTouchListener {
        private final int position;
        private float downX;

        CardTouchListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen X, so moving the card itself does not shift the reference point.
                downX = event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                v.setTranslationX(dx);
                // Tilt grows with the drag: a full-width drag gives 15 degrees. The max with 1
                // avoids dividing by zero before layout.
                v.setRotation(dx / Math.max(getWidth(), 1) * 15f);
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getRawX() - downX;
                // The card is put back first; a removal then rebuilds the stack without it.
                v.setTranslationX(0);
                v.setRotation(0);
                // Past a third of the width, a drag to the right likes and a drag to the left
                // passes.
                if (Math.abs(moved) > getWidth() / 3f) {
                    removeTopCard(moved > 0);
                } else if (Math.abs(moved) < TAP_SLOP && clickListener != null && v.isEnabled()) {
                    clickListener.onCardClick(v, position);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setTranslationX(0);
                v.setRotation(0);
                return true;
            default:
                return false;
            }
        }
    }
}
