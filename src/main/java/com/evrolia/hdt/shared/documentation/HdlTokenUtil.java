/*
 * A single injected token utility that inherits every token check from the Xtext helper but
 * refuses the inherited owner lookup. Any call to getTokenOwner fails with an
 * UnsupportedOperationException whose message is built in the static block.
 */
package com.evrolia.hdt.shared.documentation;

import com.google.inject.Singleton;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.parsetree.reconstr.impl.TokenUtil;

@Singleton
public class HdlTokenUtil extends TokenUtil {

	private static final String unsupportedMessage;

	static {
		char[] chars = "".toCharArray();
		int position = 0;
		do {
			int key;
			switch (position % 7) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 86;
				break;
			case 4:
				key = 20;
				break;
			case 5:
				key = 127;
				break;
			default:
				key = 109;
				break;
			}
			chars[position] = (char) (chars[position] ^ (3 ^ key));
			position++;
		} while (position < chars.length);
		unsupportedMessage = new String(chars).intern();
	}

	/**
	 * Always throws, so callers need their own way to find the object that owns a token.
	 */
	@Override
	@Deprecated
	public EObject getTokenOwner(INode node) {
		throw new UnsupportedOperationException(unsupportedMessage);
	}

}
