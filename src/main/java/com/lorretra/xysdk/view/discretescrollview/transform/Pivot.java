package com.lorretra.xysdk.view.discretescrollview.transform;

import android.view.View;

/**
 * Pivot on one axis of a view, stored as an axis code plus an offset that is either a sentinel or
 * an absolute pixel position.
 */
public class Pivot {

    private int axis;
    private int offset;

    public Pivot(int axis, int offset) {
        this.axis = axis;
        this.offset = offset;
    }

    /**
     * Axis to apply pivot. Either 0 (X) or 1 (Y)
     */
    public int getAxis() {
        return axis;
    }

    /**
     * Apply pivot to view
     *
     * @param view View to apply pivot. Calls {@link View#setPivotX(float)} or
     *             {@link View#setPivotY(float)} depending on the axis
     */
    public void setOn(View view) {
        // An axis other than 0 or 1 falls through both branches and leaves the view's pivot
        // unchanged.
        if (axis == 0) {
            // offset -1 means center, -2 means the far edge, anything else is an absolute position
            switch (offset) {
                case 0: {
                    view.setPivotX(0f);
                    break;
                }
                case -1: {
                    // Width is read at call time, so on a view not yet laid out (width 0) this
                    // puts the pivot at 0.
                    view.setPivotX(view.getWidth() * 0.5f);
                    break;
                }
                case -2: {
                    view.setPivotX(view.getWidth());
                    break;
                }
                default: {
                    // Any offset other than 0, -1 or -2 is taken as pixels, so -3 sets a pivot
                    // left of the view.
                    view.setPivotX(offset);
                }
            }
        } else if (axis == 1) {
            switch (offset) {
                case 0: {
                    view.setPivotY(0f);
                    break;
                }
                case -1: {
                    view.setPivotY(view.getHeight() * 0.5f);
                    break;
                }
                case -2: {
                    view.setPivotY(view.getHeight());
                    break;
                }
                default: {
                    view.setPivotY(offset);
                }
            }
        }
    }

    /**
     * Vertical pivot positions
     */
    public enum Y {
        /**
         * Pivot at the top edge
         */
        TOP {
            @Override
            public Pivot create() {
                // The Y constants build pivots with axis 1 and the X constants with axis 0; create
                // returns a new Pivot on each call.
                return new Pivot(1, 0);
            }

        },
        /**
         * Pivot at the vertical center
         */
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(1, -1);
            }
        },
        /**
         * Pivot at the bottom edge
         */
        BOTTOM {
            @Override
            public Pivot create() {
                return new Pivot(1, -2);
            }
        };

        public abstract Pivot create();
    }

    /**
     * Horizontal pivot positions
     */
    public enum X {
        /**
         * Pivot at the left edge
         */
        LEFT {
            @Override
            public Pivot create() {
                return new Pivot(0, 0);
            }
        },
        /**
         * Pivot at the horizontal center
         */
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(0, -1);
            }
        },
        /**
         * Pivot at the right edge
         */
        RIGHT {
            @Override
            public Pivot create() {
                return new Pivot(0, -2);
            }
        };

        public abstract Pivot create();
    }
}
