/*
 * Runnable that passes a float elevation, fixed at creation, to MainActivity.applyAppBarElevation
 * each time it runs.
 */
package jp.pelrirel.ticketcamp;

final class SetAppBarElevationRunnable implements Runnable {
    private final MainActivity activity;
    /**
     * Forwarded exactly as given, with no range check here; for example, 0f is passed on as 0f.
     */
    private final float elevation;

    private SetAppBarElevationRunnable(final MainActivity activity, final float elevation) {
        this.activity = activity;
        this.elevation = elevation;
    }

    public static Runnable create(final MainActivity activity, final float elevation) {
        return new SetAppBarElevationRunnable(activity, elevation);
    }

    @Override
    public void run() {
        activity.applyAppBarElevation(elevation);
    }
}
