package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.utils.EvroliaHelper;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * A number of methods to convert offsets back and forth between a modified resource and its location in the source
 * file.
 */
public interface IOffsetJuggler extends EvroliaHelper {

    /**
     * Translates an offset from the simple file to an offset from the corresponding original source file of the
     * resource. If this offset happens to be in text that is modified from the original, then the given
     * offset will be translated to an offset that identifies the closest offset (if before -> start of the modified
     * part; if after -> end of the modified part).
     * 
     * @param modifiedResource
     *            the modified resource
     * @param offset
     *            offset within the simple file to be translated
     * @return best guess offset in the source file that corresponds to the given offset
     */
    public int translateToSource(Resource modifiedResource, int offset);

    /**
     * Translates an offset from the simple file to an offset from the corresponding original source file of the
     * resource. If this offset happens to be in text that is modified from the original, then the given
     * offset will be translated to an offset that identifies the start of the modified part.
     * 
     * @param modifiedResource
     *            the modified resource
     * @param offset
     *            offset within the simple file to be translated
     * @return best guess offset in the source file that corresponds to the given offset
     */
    public int translateToSourceStart(Resource modifiedResource, int offset);

    /**
     * Translates an offset from the simple file to an offset from the corresponding original source file of the
     * resource. If this offset happens to be in text that is modified from the original, then the given
     * offset will be translated to an offset that identifies the end of the modified part.
     * 
     * @param modifiedResource
     *            the modified resource
     * @param offset
     *            offset within the simple file to be translated
     * @return best guess offset in the source file that corresponds to the given offset
     */
    public int translateToSourceEnd(Resource modifiedResource, int offset);

    /**
     * Translates an offset specifically from an editor position into the corresponding offset in the modified text. In
     * case the corresponding offset happens to be in text that is added to the resource itself (as the position does
     * not correspond directly to a location in the original source file), then this returns the offset the corresponds
     * to the beginning of the added text.
     */
    public int getExactOrStartSource(Resource resource, int offset);

    /**
     * Translates an offset specifically from an editor position into the corresponding offset in the modified text. In
     * case the corresponding offset happens to be in text that is added to the resource itself (as the position does
     * not correspond directly to a location in the original source file), then this returns the offset the corresponds
     * to the end of the added text.
     */
    public int getExactOrEndSource(Resource resource, int offset);
}
