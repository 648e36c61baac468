package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.project.eclipse.HdlNature;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * The HDL languages. A language's services come from the resource service
 * provider that its language module registered for its file extensions.
 */
public enum Language {
	VHDL, VERILOG;

	/**
	 * @return the language of an Eclipse project nature, if it is one of the HDL natures
	 */
	public static Optional<Language> getFromNature(String natureId) {
		if (HdlNature.VHDL_NATURE_ID.equals(natureId)) {
			return Optional.of(VHDL);
		}
		if (HdlNature.VERILOG_NATURE_ID.equals(natureId)) {
			return Optional.of(VERILOG);
		}
		return Optional.empty();
	}

	/**
	 * @return the service of this language, or null when the language is not registered or has no such service
	 */
	public <T> T getService(Class<T> serviceType) {
		Set<String> extensions = this == VHDL ? ExtensionUtils.getVhdlExtensions() : ExtensionUtils.getVerilogExtensions();
		IResourceServiceProvider.Registry registry = IResourceServiceProvider.Registry.INSTANCE;
		for (String extension : extensions) {
			if (registry.getExtensionToFactoryMap().containsKey(extension)) {
				IResourceServiceProvider provider = registry
						.getResourceServiceProvider(URI.createFileURI(name()).appendFileExtension(extension));
				if (provider != null) {
					return provider.get(serviceType);
				}
			}
		}
		return null;
	}

	/**
	 * @return the services of the given type of all registered languages
	 */
	public static <T> ImmutableList<T> allServices(Class<T> serviceType) {
		return Arrays.stream(values())
				.map(language -> language.getService(serviceType))
				.filter(Objects::nonNull)
				.collect(ImmutableList.toImmutableList());
	}
}
