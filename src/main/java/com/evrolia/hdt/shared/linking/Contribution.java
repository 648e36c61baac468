package com.evrolia.hdt.shared.linking;

/**
 * The point from which a contributed scope ({@link LexicalScopesBuilder#insertScope}) is visible, up to the end of the
 * enclosing namespace.
 */
final class Contribution extends LinkingRegion {
    private final int position;
    private final int contributionIndex;

    Contribution(int position, int contributionIndex) {
        this.position = position;
        this.contributionIndex = contributionIndex;
    }

    @Override
    int position() {
        return position;
    }

    @Override
    int length() {
        return 0;
    }

    @Override
    int kind() {
        return SPLITTER;
    }

    int contributionIndex() {
        return contributionIndex;
    }

    /** A namespace from this contribution's position to the given end, to which this contribution belongs. */
    Namespace toNamespace(int endExclusive) {
        Namespace namespace = new Namespace(position, endExclusive, null, false);
        namespace.setContributionIndex(contributionIndex);
        return namespace;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Contribution && ((Contribution) other).position == position
                && ((Contribution) other).contributionIndex == contributionIndex;
    }

    @Override
    public int hashCode() {
        return 31 * position + contributionIndex;
    }
}
