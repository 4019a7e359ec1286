/*
 * Single-method callback that hands an int position to its implementer.
 */
package net.tordavan.app.hyw.ui.main;

public interface FragmentListener {
    void callBack(int position);
}
