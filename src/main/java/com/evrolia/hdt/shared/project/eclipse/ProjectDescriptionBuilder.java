/*
 * Collects the parts of an EclipseProjectDescription and builds one. The name and project base are
 * plain fields. Each collection can either be set whole through its setter or grown step by step
 * through a Guava builder returned by its accessor. Once an accessor has created a builder, that
 * collection's setter throws IllegalStateException. build() turns each collection into its final
 * immutable form, checks that the name and project base are present, and then creates a
 * ProjectDescriptionImpl.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.project.eclipse.EclipseProjectDescription.BuildCommand;
import com.evrolia.hdt.shared.project.eclipse.EclipseProjectDescription.Builder;
import com.evrolia.hdt.shared.project.eclipse.EclipseProjectDescription.LinkedResource;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.URI;

/**
 * The builder class for {@code EclipseProjectDescription} objects.
 */
final class ProjectDescriptionBuilder extends Builder {

    /**
     * Leaves every field null. build() later fills in empty collections, but name(...) and
     * projectBase(...) must still be called or build() throws.
     */
    ProjectDescriptionBuilder() {}

    /**
     * Seeds the fields from an existing description so it can be copied and changed. The copied
     * collections become the starting contents of any builder that an accessor creates later.
     */
    ProjectDescriptionBuilder(EclipseProjectDescription projectDescription) {
        this.name = projectDescription.name();
        this.projectBase = projectDescription.projectBase();
        this.projectNames = projectDescription.projects();
        this.linkedResourceSet = projectDescription.linkedResources();
        this.natureNames = projectDescription.natures();
        this.buildCommandSet = projectDescription.buildCommands();
        this.buildCommentList = projectDescription.buildComments();
    }

    private String name;
    private URI projectBase;
    /**
     * Each collection has a pair of fields: a builder and a set or list. An accessor moves the
     * set's contents into a new builder and nulls the set, so at most one of the pair holds the
     * current contents.
     */
    private ImmutableSet.Builder<String> projectsBuilder;
    private ImmutableSet<String> projectNames;
    private ImmutableSet.Builder<LinkedResource> linkedResourcesBuilder;
    private ImmutableSet<LinkedResource> linkedResourceSet;
    private ImmutableSet.Builder<String> naturesBuilder;
    private ImmutableSet<String> natureNames;
    private ImmutableSet.Builder<BuildCommand> buildCommandsBuilder;
    private ImmutableSet<BuildCommand> buildCommandSet;
    private ImmutableList.Builder<String> buildCommentsBuilder;
    private ImmutableList<String> buildCommentList;
    /**
     * Exception messages, picked by index in the setters and in build().
     */
    private static final String[] MESSAGES;

    // Decodes the message table used by the exceptions below.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 12;
        int position = -1;
        int seed = 81;
        boolean lastPart = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 'A';
            position = -1;
            seed = 98;
            lastPart = true;
        }
        MESSAGES = decoded;
    }

    @Override
    Builder name(String name) {
        // Rejects null at once, so the failure points at the caller instead of surfacing later in
        // build().
        if (name == null) {
            throw new NullPointerException(MESSAGES[3]);
        }
        this.name = name;
        return this;
    }

    @Override
    Builder projectBase(URI projectBase) {
        if (projectBase == null) {
            throw new NullPointerException(MESSAGES[2]);
        }
        this.projectBase = projectBase;
        return this;
    }

    @Override
    Builder projects(Set<String> projects) {
        // Refused once a builder exists, because build() takes the builder's contents over the set
        // and would silently drop this value.
        if (this.projectsBuilder != null) {
            throw new IllegalStateException(MESSAGES[7]);
        }
        // Copies the input into an ImmutableSet, so later changes to the caller's set have no
        // effect. Duplicates collapse and the first-seen order is kept. A null set or a null
        // element throws NullPointerException.
        this.projectNames = ImmutableSet.copyOf(projects);
        return this;
    }
    
    @Override
    ImmutableSet.Builder<String> projectsBuilder() {
        // Creates the builder lazily, on the first call. For example, projects({"a"}) followed by
        // projectsBuilder().add("b") makes build() produce {"a", "b"}. Later calls return the same
        // builder.
        if (projectsBuilder == null) {
            if (projectNames != null) {
                projectsBuilder = ImmutableSet.builder();
                projectsBuilder.addAll(projectNames);
                // Nulled because the builder now holds these entries, and build() reads only the
                // builder.
                projectNames = null;
            } else {
                projectsBuilder = ImmutableSet.builder();
            }
        }
        return projectsBuilder;
    }

    @Override
    Builder linkedResources(Set<LinkedResource> linkedResources) {
        if (this.linkedResourcesBuilder != null) {
            // Same guard as projects(...): once the builder exists, a replacement set would be
            // ignored by build().
            throw new IllegalStateException(MESSAGES[8]);
        }
        this.linkedResourceSet = ImmutableSet.copyOf(linkedResources);
        return this;
    }

    @Override
    ImmutableSet.Builder<LinkedResource> linkedResourcesBuilder() {
        // Lazily starts from any set already given, as projectsBuilder() does. Duplicate
        // LinkedResource entries are merged by their equals().
        if (linkedResourcesBuilder == null) {
            if (linkedResourceSet != null) {
                linkedResourcesBuilder = ImmutableSet.builder();
                linkedResourcesBuilder.addAll(linkedResourceSet);
                linkedResourceSet = null;
            } else {
                linkedResourcesBuilder = ImmutableSet.builder();
            }
        }
        return linkedResourcesBuilder;
    }

    @Override
    Builder natures(Set<String> natures) {
        if (this.naturesBuilder != null) {
            throw new IllegalStateException(MESSAGES[9]);
        }
        this.natureNames = ImmutableSet.copyOf(natures);
        return this;
    }

    @Override
    ImmutableSet.Builder<String> naturesBuilder() {
        if (naturesBuilder == null) {
            // Carries over earlier natures, so that adding a nature through the builder appends to
            // them instead of replacing them.
            if (natureNames != null) {
                naturesBuilder = ImmutableSet.builder();
                naturesBuilder.addAll(natureNames);
                natureNames = null;
            } else {
                naturesBuilder = ImmutableSet.builder();
            }
        }
        return naturesBuilder;
    }

    @Override
    Builder buildCommands(Set<BuildCommand> buildCommands) {
        if (this.buildCommandsBuilder != null) {
            throw new IllegalStateException(MESSAGES[5]);
        }
        this.buildCommandSet = ImmutableSet.copyOf(buildCommands);
        return this;
    }

    @Override
    ImmutableSet.Builder<BuildCommand> buildCommandsBuilder() {
        if (buildCommandsBuilder == null) {
            // Carries over earlier build commands and then clears the set, leaving the builder as
            // the only holder of the contents.
            if (buildCommandSet != null) {
                buildCommandsBuilder = ImmutableSet.builder();
                buildCommandsBuilder.addAll(buildCommandSet);
                buildCommandSet = null;
            } else {
                buildCommandsBuilder = ImmutableSet.builder();
            }
        }
        return buildCommandsBuilder;
    }

    @Override
    Builder buildComments(List<String> buildComments) {
        if (this.buildCommentsBuilder != null) {
            throw new IllegalStateException(MESSAGES[1]);
        }
        // Copies into an ImmutableList, which, unlike the sets, keeps duplicates and their order.
        this.buildCommentList = ImmutableList.copyOf(buildComments);
        return this;
    }

    @Override
    ImmutableList.Builder<String> buildCommentsBuilder() {
        // Carries over earlier build comments in their order; entries added to the builder follow
        // them.
        if (buildCommentsBuilder == null) {
            if (buildCommentList != null) {
                buildCommentsBuilder = ImmutableList.builder();
                buildCommentsBuilder.addAll(buildCommentList);
                buildCommentList = null;
            } else {
                buildCommentsBuilder = ImmutableList.builder();
            }
        }
        return buildCommentsBuilder;
    }

    /**
     * Returns an instance of EclipseProjectDescription if name and project base are set.
     * @throws IllegalStateException if the name or the project base is missing.
     */
    @Override
    EclipseProjectDescription build() {
        // Picks each collection's source: the builder if one was created, otherwise the value that
        // was set, otherwise an empty collection. The builder field stays non-null, so a later
        // build() rebuilds from it, including anything added in between.
        if (this.projectsBuilder != null) {
            this.projectNames = this.projectsBuilder.build();
        } else if (this.projectNames == null) {
            this.projectNames = ImmutableSet.of();
        }
        if (this.linkedResourcesBuilder != null) {
            this.linkedResourceSet = this.linkedResourcesBuilder.build();
        } else if (this.linkedResourceSet == null) {
            this.linkedResourceSet = ImmutableSet.of();
        }
        if (this.naturesBuilder != null) {
            this.natureNames = this.naturesBuilder.build();
        } else if (this.natureNames == null) {
            this.natureNames = ImmutableSet.of();
        }
        if (this.buildCommandsBuilder != null) {
            this.buildCommandSet = this.buildCommandsBuilder.build();
        } else if (this.buildCommandSet == null) {
            this.buildCommandSet = ImmutableSet.of();
        }
        if (this.buildCommentsBuilder != null) {
            this.buildCommentList = this.buildCommentsBuilder.build();
        } else if (this.buildCommentList == null) {
            this.buildCommentList = ImmutableList.of();
        }
        // Runs after the collections are resolved, so a failed build still leaves them stored in
        // the fields. If both values are missing, the message is MESSAGES[6] followed by
        // MESSAGES[4] and then MESSAGES[0]. If only one is missing, just its part is appended.
        if (name == null || projectBase == null) {
            StringBuilder missing = new StringBuilder();
            if (name == null) {
                missing.append(MESSAGES[4]);
            }
            if (projectBase == null) {
                missing.append(MESSAGES[0]);
            }
            throw new IllegalStateException(
                    new StringBuilder(MESSAGES[6])
                            .append((Object) missing).toString());
        }
        // Receives only non-null values, because every collection was defaulted above and the name
        // and project base were checked.
        return new ProjectDescriptionImpl(name, projectBase, projectNames, linkedResourceSet, natureNames, buildCommandSet, buildCommentList);
    }
}
