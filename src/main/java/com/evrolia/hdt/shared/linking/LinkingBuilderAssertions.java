package com.evrolia.hdt.shared.linking;

public final class LinkingBuilderAssertions {

    private LinkingBuilderAssertions() {
        throw new AssertionError();
    }

    /** Returns {@code true} if the given object captures a {@link LinkingBuilder}.
     *
     * @param capturedCompleter The object to check for.
     * @return {@code false} if the capture is harmless. */
    public static boolean capturesBuilder( Object capturedCompleter ) {
        return BuilderCaptureCheck.capturesBuilder( capturedCompleter );
    }

    public static boolean capturesBuilder( Iterable<? extends Object> capturedCompleters ) {
        for (Object capturedCompleter : capturedCompleters) {
            if (capturesBuilder( capturedCompleter )) return true;
        }
        return false;
    }

}
