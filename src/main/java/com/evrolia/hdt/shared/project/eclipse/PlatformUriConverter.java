/*
 * Maps project URIs to physical locations by normalizing twice: first through this converter's own
 * URI map, then through the delegate project converter. A URI that still points at a platform
 * resource after both steps has no physical place, so getURIHandler hands back an unsupported
 * handler and getPhysicalUri fails. Other URIs get the delegate's handler, wrapped together with
 * the physical target. Project visiting and the virtual, linked and resource queries go to the
 * delegate unchanged.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.project.variables.PathVariableManager;

import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;
import org.jspecify.nullness.Nullable;

public class PlatformUriConverter extends ExtensibleURIConverterImpl implements EvroliaGhostUriConverter {

	public PlatformUriConverter(EclipseProjectUriConverter delegate) {
		this.delegate = delegate;
	}

	/**
	 * Builds the project converter from the description and path variables, then wraps it.
	 */
	public static PlatformUriConverter build(EclipseProjectDescription eclipseProjectDescription,
			PathVariableManager pathVariableManager) {
		EclipseProjectUriConverter eclipseProjectUriConverter = EclipseProjectUriConverter
				.build(eclipseProjectDescription, pathVariableManager);
		return new PlatformUriConverter(eclipseProjectUriConverter);
	}

	private EclipseProjectUriConverter delegate;

	private @Nullable URI normalizeUri(final URI uri) {
		// This converter's own map is applied first, so its results feed the delegate's
		// normalization rather than the reverse.
		URI resolvedUri = this.normalize(uri);
		return delegate.normalize(resolvedUri);
	}

	private @Nullable URI physicalUriOrNull(final URI uri) {
		URI normalizedUri = normalizeUri(uri);
		// A platform resource result becomes null, which getURIHandler uses to pick the
		// unsupported handler.
		return normalizedUri.isPlatformResource() ? null : normalizedUri;
	}

	private static final String physicalUriMessage = decode("");

	// The message text is stored XOR-masked and restored here
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 75;
				break;
			case 1:
				mask = 93;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 102;
				break;
			case 4:
				mask = 84;
				break;
			case 5:
				mask = 51;
				break;
			default:
				mask = 112;
				break;
			}
			// Each character is XORed with the fixed value combined with one of seven masks,
			// chosen by position as i % 7; running the routine on its own output restores the
			// input.
			chars[i] = (char) (chars[i] ^ (109 ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public @NonNull URI getPhysicalUri(final URI uri) {
		URI normalizedUri = normalizeUri(uri);
		// checkState throws IllegalStateException; the message is formatted with the original URI
		// first and the normalized one second.
		Preconditions.checkState(!normalizedUri.isPlatformResource(),
				String.format(physicalUriMessage, uri, normalizedUri));
		return normalizedUri;
	}

	@Override
	public URIHandler getURIHandler(final URI uri) {
		URI physicalUriOrNull = physicalUriOrNull(uri);
		if (physicalUriOrNull == null)
			return new UnsupportedUriHandler(this);
		URIHandler delegateUriHandler = delegate.getURIHandler(physicalUriOrNull);
		return new DelegatingUriHandler(this, delegateUriHandler, physicalUriOrNull);
	}

	@Override
	public void visitProject(UriVisitor visitor) {
		this.delegate.visitProject(visitor);
	}

	@Override
	public boolean visit(URI uri, UriVisitor visitor) {
		return delegate.visit(uri, visitor);
	}

	@Override
	public boolean hasChildren(URI uri) {
		return delegate.hasChildren(uri);
	}

	@Override
	public boolean isEvroliaResource(URI uri) {
		return delegate.isEvroliaResource(uri);
	}

	@Override
	public boolean isVirtual(URI uri) {
		return delegate.isVirtual(uri);
	}

	@Override
	public boolean isLinked(URI uri) {
		return delegate.isLinked(uri);
	}

	@Override
	public Map<URI, LinkedType> getLinkedResources() {
		return delegate.getLinkedResources();
	}
}
