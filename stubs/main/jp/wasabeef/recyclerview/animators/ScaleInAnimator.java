package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Stand-in for recyclerview-animators' ScaleInAnimator: the support library's default item
 * animator does the work (fades instead of scaling; same default durations).
 */
public class ScaleInAnimator extends DefaultItemAnimator {
}
