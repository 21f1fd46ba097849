// Stand-in for media3's RandomTrackSelection: picks one of a definition's tracks at random.
package androidx.media3.exoplayer.trackselection;

import java.util.Random;

public final class RandomTrackSelection implements ExoTrackSelection {
    private final int selectedIndex;

    private RandomTrackSelection(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static final class Factory {
        private final Random random;

        public Factory(long seed) {
            this.random = new Random(seed);
        }

        public static ExoTrackSelection createTrackSelection(Factory factory, Definition definition) {
            // Draws once and stays fixed; media3 redraws among non-excluded tracks on each update.
            return new RandomTrackSelection(factory.random.nextInt(definition.tracks.length));
        }
    }
}
