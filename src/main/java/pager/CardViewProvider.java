package pager;

import androidx.cardview.widget.CardView;

/**
 * Gives a pager's page cards to ShadowTransformer: the card at a position (null while that page
 * is not instantiated), the page count and the cards' base elevation.
 */
public interface CardViewProvider {

    CardView getCardView(int position);

    int getCount();

    float getBaseElevation();
}
