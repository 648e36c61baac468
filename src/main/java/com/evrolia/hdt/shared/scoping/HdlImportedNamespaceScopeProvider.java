package com.evrolia.hdt.shared.scoping;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.IDefaultResourceDescriptionStrategy;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.ISelectable;
import org.eclipse.xtext.scoping.IGlobalScopeProvider;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.impl.AbstractGlobalScopeDelegatingScopeProvider;
import org.eclipse.xtext.scoping.impl.MultimapBasedSelectable;
import org.eclipse.xtext.util.IResourceScopeCache;

public class HdlImportedNamespaceScopeProvider extends AbstractGlobalScopeDelegatingScopeProvider {

	@Inject
	private IDefaultResourceDescriptionStrategy descriptionStrategy;
	@Inject
	private IGlobalScopeProvider globalScopeProvider;
	@Inject
	private IResourceScopeCache scopeCache;

	private static final String[] STRINGS;

	// Decodes the encoded string table once at class initialization.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u000f';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 86;
					break;
				case 4:
					key = 118;
					break;
				case 5:
					key = 68;
					break;
				default:
					key = 80;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (2 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		STRINGS = decoded;
	}

	@Override
	@SuppressWarnings("null")
	public IScope getScope(EObject context, EReference reference) {
		if (context == null) {
			throw new NullPointerException(STRINGS[0]);
		}
		if (context.eResource() == null) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
		return getGlobalScope(context.eResource(), reference);
	}

	@Override
	protected IScope getGlobalScope(Resource resource, EReference reference) {
		IScope globalScope = globalScopeProvider.getScope(resource, reference, null);
		ISelectable selectable = selectableOf(resource);
		return selectable == null || selectable.isEmpty() ? globalScope
				: new FilteredImportScope(this, globalScope, selectable, null, reference.getEReferenceType(), true);
	}

	private ISelectable selectableOf(Resource resource) {
		return scopeCache.get(STRINGS[2], resource,
				() -> createSelectable(resource));
	}

	private ISelectable createSelectable(Resource resource) {
		List<IEObjectDescription> objects = new ArrayList<>();
		descriptionStrategy.createEObjectDescriptions(resource.getContents().get(0), objects::add);
		return new MultimapBasedSelectable(objects);
	}
}
