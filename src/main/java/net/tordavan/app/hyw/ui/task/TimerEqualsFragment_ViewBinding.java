/*
 * Building the binding looks up one time picker and the tips text view, then the eight clickable
 * text views. For each clickable view it stores the field, keeps the raw view privately and
 * attaches a listener that forwards to the fragment's onClick. unbind clears the fields, detaches
 * every listener and finally drops the target, so calling it twice throws IllegalStateException.
 */
package net.tordavan.app.hyw.ui.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.tordavan.app.hyw.R;

/**
 * Assigns the bound views of TimerEqualsFragment to its fields and sends clicks on timer_every,
 * timer_one, timer_two, timer_three, timer_four, timer_five, timer_six, timer_seven to onClick
 * (DebouncingOnClickListener drops a repeat click that comes too quickly). findRequiredViewAsType
 * throws if an id is missing or has another view type.
 */
public class TimerEqualsFragment_ViewBinding<T extends TimerEqualsFragment> implements Unbinder {
  /**
   * Non-null between construction and unbind; the guard in unbind tests it.
   */
  protected T target;

  /**
   * Raw views kept solely so unbind can remove each click listener; each is assigned once in the
   * constructor.
   */
  private View timerEveryView;
  private View timerOneView;
  private View timerTwoView;
  private View timerThreeView;
  private View timerFourView;
  private View timerFiveView;
  private View timerSixView;
  private View timerSevenView;

  @UiThread
  public TimerEqualsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The picker and the tips view are plain fields with no listener, only looked up and
    // type-checked.
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.timePicker, "field 'timePicker'", TimePicker.class);
    target.timerTips = Utils.findRequiredViewAsType(source, R.id.timer_tips, "field 'timerTips'", TextView.class);
    // Clickable views use a single untyped lookup, then castView verifies the TextView type. A
    // mismatch throws with a message naming the field.
    view = Utils.findRequiredView(source, R.id.timer_every, "field 'timerEvery' and method 'onClick'");
    target.timerEvery = Utils.castView(view, R.id.timer_every, "field 'timerEvery'", TextView.class);
    timerEveryView = view;
    // Every listener calls the same onClick with the clicked view, so the handler must tell the
    // eight views apart from that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next seven blocks repeat the pattern: look up, cast into the field, remember the raw
    // view, attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.timer_one, "field 'timerOne' and method 'onClick'");
    target.timerOne = Utils.castView(view, R.id.timer_one, "field 'timerOne'", TextView.class);
    timerOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_two, "field 'timerTwo' and method 'onClick'");
    target.timerTwo = Utils.castView(view, R.id.timer_two, "field 'timerTwo'", TextView.class);
    timerTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_three, "field 'timerThree' and method 'onClick'");
    target.timerThree = Utils.castView(view, R.id.timer_three, "field 'timerThree'", TextView.class);
    timerThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_four, "field 'timerFour' and method 'onClick'");
    target.timerFour = Utils.castView(view, R.id.timer_four, "field 'timerFour'", TextView.class);
    timerFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_five, "field 'timerFive' and method 'onClick'");
    target.timerFive = Utils.castView(view, R.id.timer_five, "field 'timerFive'", TextView.class);
    timerFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_six, "field 'timerSix' and method 'onClick'");
    target.timerSix = Utils.castView(view, R.id.timer_six, "field 'timerSix'", TextView.class);
    timerSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_seven, "field 'timerSeven' and method 'onClick'");
    target.timerSeven = Utils.castView(view, R.id.timer_seven, "field 'timerSeven'", TextView.class);
    timerSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Fields go first, listeners second, and this.target last, once all other references are
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reaching here with target null means unbind already ran; it throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timePicker = null;
    target.timerTips = null;
    target.timerEvery = null;
    target.timerOne = null;
    target.timerTwo = null;
    target.timerThree = null;
    target.timerFour = null;
    target.timerFive = null;
    target.timerSix = null;
    target.timerSeven = null;

    // Each listener captures the fragment, so it is detached before the raw view is forgotten.
    // Otherwise a surviving view could still call onClick on the fragment.
    timerEveryView.setOnClickListener(null);
    timerEveryView = null;
    timerOneView.setOnClickListener(null);
    timerOneView = null;
    timerTwoView.setOnClickListener(null);
    timerTwoView = null;
    timerThreeView.setOnClickListener(null);
    timerThreeView = null;
    timerFourView.setOnClickListener(null);
    timerFourView = null;
    timerFiveView.setOnClickListener(null);
    timerFiveView = null;
    timerSixView.setOnClickListener(null);
    timerSixView = null;
    timerSevenView.setOnClickListener(null);
    timerSevenView = null;

    // This leaves the binding in the released state that the check above rejects.
    this.target = null;
  }
}
