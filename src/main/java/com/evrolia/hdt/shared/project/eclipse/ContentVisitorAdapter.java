/*
 * Bridges the read-only file system's resource visitor to a ContentVisitor by passing on only each
 * child's name. Folders go to visitDirectory and files to visitFile, and each accept returns
 * whatever the wrapped visitor returns.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFile;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFolder;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyResource;

class ContentVisitorAdapter implements ReadOnlyResource.ReadOnlyResourceVisitor {
    private final ContentVisitor visitor;
    final ReadOnlyFolderLister lister;

    ContentVisitorAdapter(ReadOnlyFolderLister lister, ContentVisitor visitor) {
        this.lister = lister;
        this.visitor = visitor;
    }

    public boolean accept(ReadOnlyFolder directory) {
        return visitor.visitDirectory(directory.getName());
    }

    public boolean accept(ReadOnlyFile file) {
        return visitor.visitFile(file.getName());
    }
}
