/*
 * Receives each CuesWithTiming value through onCues.
 */
package subtitle;

import androidx.media3.extractor.text.CuesWithTiming;

public interface CuesListener {
    void onCues(CuesWithTiming cues);
}
