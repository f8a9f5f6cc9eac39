// Stand-in for the MaterialShowcaseView library's ShowcaseConfig, which no registry serves: written from the app's calls alone.
package uk.co.deanwild.materialshowcaseview;

/** Settings shared by the items of a MaterialShowcaseSequence. */
public class ShowcaseConfig {

    private long delay;

    /** Milliseconds to wait before each item of the sequence is shown. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    long getDelay() {
        return delay;
    }
}
