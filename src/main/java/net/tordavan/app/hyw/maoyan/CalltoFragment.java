package net.tordavan.app.hyw.maoyan;

/**
 * Lets each step fragment of the binding wizard tell its host activity that the step is done;
 * tag is the step number.
 */
public interface CalltoFragment {
    void calltoReturn(int tag);
}
