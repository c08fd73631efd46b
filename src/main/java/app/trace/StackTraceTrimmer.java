/*
 * Filters a stack trace in one of two modes. TRIM keeps a fixed number of frames from the two
 * ends. Any other mode collapses back-to-back copies of a repeated frame block, as in deep
 * recursion, to at most maxFrames copies. Both modes return the input array itself when nothing is
 * removed.
 */
package app.trace;

import java.util.HashMap;
import java.util.Map;

public class StackTraceTrimmer implements StackTraceFilter {

    public static final int TRIM = 0;

    private final int maxFrames;

    public final int mode;

    public StackTraceTrimmer(int maxFrames, int mode) {
        this.mode = mode;
        this.maxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        switch (mode) {
            case TRIM:
                // keep the first and the last frames, dropping the middle
                if (stackTrace.length > maxFrames) {
                    // The head takes the odd frame: maxFrames 5 on 10 frames keeps frames 0 to 2
                    // and 8 to 9, and maxFrames 0 yields an empty array.
                    int tailLength = maxFrames / 2;
                    int headLength = maxFrames - tailLength;

                    StackTraceElement[] head = new StackTraceElement[maxFrames];
                    System.arraycopy(stackTrace, 0, head, 0, headLength);
                    System.arraycopy(stackTrace, stackTrace.length - tailLength, head, headLength, tailLength);
                    return head;
                }
                return stackTrace;

            default:
                // collapse repeated frame sequences, keeping at most maxFrames repetitions of each
                Map<StackTraceElement, Integer> prevIdx = new HashMap<StackTraceElement, Integer>();
                StackTraceElement[] newStack = new StackTraceElement[stackTrace.length];
                int newIdx = 0;
                int repeatCount = 1;

                for (int i = 0; i < stackTrace.length; ++i) {
                    StackTraceElement stackTraceElement = stackTrace[i];

                    Integer prev = prevIdx.get(stackTraceElement);
                    if (prev != null) {
                        int length = i - prev;
                        // The candidate block stackTrace[prev..i) repeats only if the same frames
                        // follow at i and fit before the end.
                        boolean match = i + length <= stackTrace.length;

                        for (int j = 0; match && j < length; j++) {
                            StackTraceElement backLine = stackTrace[prev + j];
                            StackTraceElement line = stackTrace[i + j];

                            match = backLine.equals(line);
                        }

                        if (match) {
                            int recursionDepth = i - prev;
                            // repeatCount counts back-to-back copies, the first included; copies
                            // past maxFrames are dropped but still skipped.
                            if (repeatCount < maxFrames) {
                                // keep this repetition while under the limit
                                System.arraycopy(stackTrace, i, newStack, newIdx, recursionDepth);
                                newIdx += recursionDepth;
                                ++repeatCount;
                            }
                            // Moving the frame's index to this copy makes the next comparison run
                            // against it.
                            prevIdx.put(stackTraceElement, i);
                            // Skips the rest of the block: with maxFrames 2, A B A B A B C keeps A
                            // B A B C, since the second A B is copied and raises repeatCount to 2,
                            // and the third is dropped.
                            i += recursionDepth - 1;
                            continue;
                        }
                    }
                    // A frame with no matching block is copied on its own and ends the current
                    // run, so counting starts again at 1.
                    newStack[newIdx++] = stackTrace[i];
                    repeatCount = 1;
                    prevIdx.put(stackTraceElement, i);
                }

                // Only a shorter result is copied into an array of exact size; otherwise the input
                // array itself is returned.
                if (newIdx < stackTrace.length) {
                    StackTraceElement[] result = new StackTraceElement[newIdx];
                    System.arraycopy(newStack, 0, result, 0, newIdx);
                    return result;
                }
                return stackTrace;
        }
    }
}
