package app.clean.junk.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the junk list: the default add, remove, move and change animations.
 */
public class JunkItemAnimator extends DefaultItemAnimator {
}
