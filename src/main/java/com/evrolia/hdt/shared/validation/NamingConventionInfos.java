package com.evrolia.hdt.shared.validation;

import com.google.auto.value.AutoValue;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.utils.FunctionalExtensions;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;

/**
 * Immutable list of {@link NamingConventionInfo} instances, also indexed by
 * declaration class.
 * 
 */
@AutoValue
public abstract class NamingConventionInfos {

    private static String filterPrefix;
    static {
        String initialValue = getFilterPrefix();
        if (initialValue != null) {
            setFilterPrefix("");
        }
    }

    @SuppressWarnings({ "unchecked",
            "rawtypes" }) public static Builder builder() {
        return new AutoValue_NamingConventionInfos.Builder();
    }

    /**
     * List of {@link NamingConventionInfo} instances to be created by builders.
     * The order is maintained, as opposed to {@link Set}s.
     */
    abstract ImmutableList<NamingConventionInfo> conventionList();

    abstract ImmutableMap<Class<? extends EObject>, NamingConventionInfo> conventionMap();

    // --List methods--

    /**
     * @see {@link Iterable#forEach(Consumer)}
     */
    public void forEach(Consumer<NamingConventionInfo> consumer) {
        conventionList().forEach(consumer);
    }

    /**
     * @see {@link List#size()}
     */
    public int size() {
        return conventionList().size();
    }

    private Supplier<ImmutableSet<Class<? extends EObject>>> declarationClassesSupplier = Suppliers
            .memoize(() -> mapToSet(NamingConventionInfo::declarationClass));

    public ImmutableSet<Class<? extends EObject>> declarations() {
        return declarationClassesSupplier.get();
    }

    private Supplier<ImmutableSet<String>> regexParametersSupplier = Suppliers
            .memoize(() -> mapToSet(NamingConventionInfo::regexParameter));

    public ImmutableSet<String> regexParameters() {
        return regexParametersSupplier.get();
    }

    // --Specialized convenience methods---

    public String regexParameter(
            Class<? extends EObject> declarationClass) {
        return convention(declarationClass).regexParameter();
    }

    public String displayString(
            Class<? extends EObject> declarationClass) {
        return convention(declarationClass).displayString();
    }

    // --Map methods--

    /**
     * Transforms the list to a {@link Set} using a mapper {@link Function}.
     */
    <T extends Object> ImmutableSet<T> mapToSet(
            Function<NamingConventionInfo, T> mapper) {
        return ImmutableSet.copyOf(conventionList().stream()
                .map(mapper)
                .collect(FunctionalExtensions.toLinkedHashSet()));
    }

    // Map getters

    NamingConventionInfo convention(
            Class<? extends EObject> declarationClass) {
        return conventionMap().get(declarationClass);
    }

    /**
     * {@link AutoValue} builder of {@link NamingConventionInfos}.
     */
    @AutoValue.Builder
    public static abstract class Builder {

        abstract ImmutableList.Builder<NamingConventionInfo> conventionListBuilder();

        abstract ImmutableMap.Builder<Class<? extends EObject>, NamingConventionInfo> conventionMapBuilder();

        /** Builds and adds a {@link NamingConventionInfo} to the list. */
        public Builder add(Class<? extends EObject> declarationClass,
                String regexParameter, String displayString) {
            NamingConventionInfo info = NamingConventionInfo.create(declarationClass, regexParameter, displayString);
            conventionListBuilder().add(info);
            conventionMapBuilder().put(declarationClass, info);
            return this;
        }

        /**
         * @return a new immutable {@link NamingConventionInfos}.
         */
        public abstract NamingConventionInfos build();

    }

    public static void setFilterPrefix(String filterPrefix) {
        NamingConventionInfos.filterPrefix = filterPrefix;
    }

    public static String getFilterPrefix() {
        return filterPrefix;
    }

}
