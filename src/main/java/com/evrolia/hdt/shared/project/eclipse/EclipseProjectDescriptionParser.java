package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.utils.EmfUriUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EclipseProjectDescriptionParser {

	private static final Logger logger;

	private static final String rootTag;
	private static final String nameTag;
	private static final String commentTag;
	private static final String projectsTag;
	private static final String locationTag;
	private static final String buildCommandsTag;
	private static final String referenceTag;
	private static final String argumentsTag;
	private static final String keyTag;
	private static final String naturesTag;
	private static final String extraTag;
	private static final String linkedResourcesTag;
	private static final String linkTypeTag;
	private static final String typeTag;
	private static final String targetTag;
	private static final String uriTag;
	private final URI projectBase;
	private final InputStream stream;

	private static final String[] strings;

	static {
		// Decodes the string table.
		String[] decoded = new String[48];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 82;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 49;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			key = 8;
			secondPart = true;
		}
		strings = decoded;
		projectsTag = strings[44];
		commentTag = strings[38];
		linkTypeTag = strings[29];
		nameTag = strings[9];
		targetTag = strings[8];
		buildCommandsTag = strings[23];
		argumentsTag = strings[14];
		extraTag = strings[13];
		linkedResourcesTag = strings[7];
		locationTag = strings[1];
		uriTag = strings[0];
		referenceTag = strings[45];
		keyTag = strings[22];
		rootTag = strings[24];
		typeTag = strings[25];
		naturesTag = strings[18];
		logger = Logger.getLogger(EclipseProjectDescriptionParser.class);
	}

	/**
	 * Reads the {@link EclipseProjectDescription} of the Eclipse project at {@code uri}.
	 *
	 * @throws ParseException
	 *             if a Parse error occurs
	 */
	static EclipseProjectDescription parse(URI uri) throws ParseException {
		URI trimTrailingPathSeparator = EmfUriUtils.trimTrailingPathSeparator(uri);
		URI uri2 = trimTrailingPathSeparator.appendSegment(EclipseProjectDescriptionParser.strings[19]);
		try {
			try (InputStream createInputStream = URIConverter.INSTANCE.createInputStream(uri2);) {
				return EclipseProjectDescriptionParser.parse(uri, createInputStream);
			}
		} catch (FileNotFoundException exception) {
			throw new ParseException(EclipseProjectDescriptionParser.strings[35] + uri, exception);
		} catch (IOException exception) {
			throw new ParseException(EclipseProjectDescriptionParser.strings[16], exception);
		}
	}

	/**
	 * Reads {@link EclipseProjectDescription} from an {@link InputStream}
	 */
	public static EclipseProjectDescription parse(URI projectBase, InputStream stream) throws ParseException {
		return new EclipseProjectDescriptionParser(projectBase, stream).parseDescription();
	}

	private EclipseProjectDescriptionParser(URI projectBase, InputStream stream) {
		this.projectBase = Objects.requireNonNull(projectBase);
		this.stream = Objects.requireNonNull(stream);
	}

	private EclipseProjectDescription parseDescription() throws ParseException {
		logger.debug(EclipseProjectDescriptionParser.strings[41] + projectBase.trimQuery());
		Document buildDocument = buildDocument(stream);
		ElementFilter elementFilter = new ElementFilter();
		return parseRoot(buildDocument, elementFilter).orElseThrow(() -> {
			if (elementFilter.hasIssues()) {
				return elementFilter.toParseException();
			}
			return new ParseException(EclipseProjectDescriptionParser.strings[43]);
		});
	}

	private Optional<EclipseProjectDescription> parseRoot(Document document, ElementFilter elementFilter) {
		return matchFields(document, Set.of(EclipseProjectDescriptionParser.strings[37]), Set.of(), Set.of(),
				elementFilter).get(EclipseProjectDescriptionParser.strings[24]).flatMap((root) -> {
					ElementMap elements = root.match(
							Set.of(EclipseProjectDescriptionParser.strings[9], EclipseProjectDescriptionParser.strings[20],
									EclipseProjectDescriptionParser.strings[47]),
							Set.of(EclipseProjectDescriptionParser.strings[30], EclipseProjectDescriptionParser.strings[6],
									EclipseProjectDescriptionParser.strings[26]),
							Set.of(), elementFilter);
					EclipseProjectDescription.Builder builder = EclipseProjectDescription.builder()
							.projectBase(projectBase);
					elements.get(EclipseProjectDescriptionParser.strings[9])
							.ifPresent((child) -> builder.name(child.text()));
					elements.get(EclipseProjectDescriptionParser.strings[44]).ifPresent((child) -> {
						Iterator<ParsedElement> iterator = child
								.match(EclipseProjectDescriptionParser.strings[5], elementFilter).iterator();
						while (iterator.hasNext()) {
							ParsedElement parsedElement = iterator.next();
							builder.projectsBuilder().add(parsedElement.text());
						}
					});
					elements.get(EclipseProjectDescriptionParser.strings[18]).ifPresent((child) -> {
						Iterator<ParsedElement> iterator = child
								.match(EclipseProjectDescriptionParser.strings[31], elementFilter).iterator();
						while (iterator.hasNext()) {
							ParsedElement parsedElement = iterator.next();
							builder.naturesBuilder().add(parsedElement.text());
						}
					});
					elements.get(EclipseProjectDescriptionParser.strings[7])
							.ifPresent((child) -> parseLinkedResources(child, elementFilter)
									.ifPresent(builder::linkedResources));
					elements.get(EclipseProjectDescriptionParser.strings[23])
							.ifPresent((child) -> parseBuildCommands(child, elementFilter)
									.ifPresent(builder::buildCommands));
					elements.get(EclipseProjectDescriptionParser.strings[38])
							.ifPresent((child) -> builder.buildComments(List.of(child.text())));
					return elementFilter.optional(builder::build);
				});
	}

	private Optional<Set<EclipseProjectDescription.LinkedResource>> parseLinkedResources(ParsedElement parsedElement,
			ElementFilter elementFilter) {
		ImmutableSet.Builder<EclipseProjectDescription.LinkedResource> builder = ImmutableSet.builder();
		Iterator<ParsedElement> iterator = parsedElement.match(EclipseProjectDescriptionParser.strings[27], elementFilter)
				.iterator();
		while (iterator.hasNext() && !elementFilter.hasIssues()) {
			ParsedElement parsedElement2 = iterator.next();
			parseLinkedResource(parsedElement2, elementFilter).ifPresent(builder::add);
		}
		return elementFilter.optional(builder::build);
	}

	private Optional<Set<EclipseProjectDescription.BuildCommand>> parseBuildCommands(ParsedElement parsedElement,
			ElementFilter elementFilter) {
		ImmutableSet.Builder<EclipseProjectDescription.BuildCommand> builder = ImmutableSet.builder();
		Iterator<ParsedElement> iterator = parsedElement.match(EclipseProjectDescriptionParser.strings[4], elementFilter)
				.iterator();
		while (iterator.hasNext() && !elementFilter.hasIssues()) {
			ParsedElement parsedElement2 = iterator.next();
			parseBuildCommand(parsedElement2, elementFilter).ifPresent(builder::add);
		}
		return elementFilter.optional(builder::build);
	}

	private Optional<EclipseProjectDescription.BuildCommand> parseBuildCommand(ParsedElement parsedElement,
			ElementFilter elementFilter) {
		ElementMap map = parsedElement.match(Set.of(EclipseProjectDescriptionParser.strings[10], EclipseProjectDescriptionParser.strings[2]), Set.of(),
				Set.of(), elementFilter);
		EclipseProjectDescription.BuildCommand.Builder builder = EclipseProjectDescription.BuildCommand.builder();
		map.get(EclipseProjectDescriptionParser.strings[9]).ifPresent((child) -> builder.name(child.text()));
		map.get(EclipseProjectDescriptionParser.strings[14])
				.map((argumentsElement) -> argumentsElement.match(EclipseProjectDescriptionParser.strings[12], elementFilter))
				.map((extras) -> {
					Map<String, String> arguments = new HashMap<>();
					Iterator<ParsedElement> iterator = extras.iterator();
					// Children come in pairs: a key element followed by its value element.
					while (iterator.hasNext() && !elementFilter.hasIssues()) {
						ParsedElement parsedElement2 = iterator.next();
						if (!iterator.hasNext()) {
							elementFilter.fieldIssue(parsedElement2, EclipseProjectDescriptionParser.strings[42]);
							return arguments;
						}
						ParsedElement nextElement = iterator.next();
						arguments.put(parsedElement2.text(), nextElement.text());
					}
					return arguments;
				}).ifPresent(builder::args);
		return elementFilter.optional(builder::build);
	}

	private Optional<EclipseProjectDescription.LinkedResource> parseLinkedResource(ParsedElement parsedElement,
			ElementFilter elementFilter) {
		ElementMap map = parsedElement.match(Set.of(EclipseProjectDescriptionParser.strings[9], EclipseProjectDescriptionParser.strings[46]), Set.of(EclipseProjectDescriptionParser.strings[34], EclipseProjectDescriptionParser.strings[39]),
				Set.of(), elementFilter);
		EclipseProjectDescription.LinkedResource.Builder builder = EclipseProjectDescription.LinkedResource.builder();
		Function<ParsedElement, URI> function = (h) -> this.toUri(h, elementFilter);
		map.get(EclipseProjectDescriptionParser.strings[9]).map(function).ifPresent(builder::source);
		map.get(EclipseProjectDescriptionParser.strings[8]).map(function).ifPresent(builder::target);
		map.get(EclipseProjectDescriptionParser.strings[0]).map(function).ifPresent(builder::target);
		map.get(EclipseProjectDescriptionParser.strings[25]).map((type) -> this.toLinkType(type, elementFilter)).ifPresent(builder::type);
		if (map.get(EclipseProjectDescriptionParser.strings[8]).isEmpty() == map.get(EclipseProjectDescriptionParser.strings[0]).isEmpty()) {
			elementFilter.fieldIssue(parsedElement, EclipseProjectDescriptionParser.strings[32]);
		}
		return elementFilter.optional(builder::build);
	}

	private URI toUri(ParsedElement parsedElement, ElementFilter elementFilter) {
		try {
			return URI.createURI(this.textOf(parsedElement).replace(" ", EclipseProjectDescriptionParser.strings[15]));
		} catch (Exception exception) {
			elementFilter.fieldIssue(parsedElement, EclipseProjectDescriptionParser.strings[36] + parsedElement.text());
			return null;
		}
	}

	private EclipseProjectDescription.LinkType toLinkType(ParsedElement parsedElement, ElementFilter elementFilter) {
		try {
			return EclipseProjectDescription.LinkType.fromInt(Integer.parseInt(this.textOf(parsedElement)));
		} catch (Exception exception) {
			elementFilter.fieldIssue(parsedElement, EclipseProjectDescriptionParser.strings[11]);
		}
		return null;
	}

	private String textOf(ParsedElement parsedElement) throws IllegalArgumentException {
		if (Strings.isNullOrEmpty(parsedElement.text())) {
			throw new IllegalArgumentException(EclipseProjectDescriptionParser.strings[21]);
		}
		return parsedElement.text();
	}

	private Document buildDocument(InputStream inputStream) throws ParseException {
		try {
			DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
			newInstance.setAttribute(EclipseProjectDescriptionParser.strings[28], "");
			newInstance.setAttribute(EclipseProjectDescriptionParser.strings[17], "");
			DocumentBuilder newDocumentBuilder = newInstance.newDocumentBuilder();
			newDocumentBuilder.setErrorHandler(new DefaultHandler());
			return newDocumentBuilder.parse(inputStream);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new ParseException(EclipseProjectDescriptionParser.strings[40], e);
		}
	}

	static String pathOf(Node node) {
		return pathOf(node.getParentNode(), node.getNodeName());
	}

	private static String pathOf(Node node, String nodeName) {
		return ((node == null || (node instanceof Document)) ? nodeName
				: (pathOf((node)) + "") + nodeName).toString();
	}

	static ElementMap matchFields(Node enclosingElement, Set<String> requiredFields, Set<String> optionalFields,
			Set<String> ignoredFields, ElementFilter elementFilter) {
		Map<String, ParsedElement> map = new HashMap<>();
		Iterator<ParsedElement> iterator = childElements(enclosingElement).iterator();
		while (iterator.hasNext()) {
			ParsedElement parsedElement = iterator.next();
			String tag = parsedElement.tag();
			if (requiredFields.contains(tag) || optionalFields.contains(tag)) {
				if (map.containsKey(tag)) {
					elementFilter.duplicateField(parsedElement.element);
				} else {
					map.put(tag, parsedElement);
				}
			} else if (ignoredFields.contains(tag)) {
				logger.debug(EclipseProjectDescriptionParser.strings[3] + tag);
			} else {
				elementFilter.unexpectedField(parsedElement.element);
			}
		}
		Iterator<String> iterator2 = requiredFields.iterator();
		while (iterator2.hasNext()) {
			String next = iterator2.next();
			if (!map.containsKey(next)) {
				elementFilter.missingField(enclosingElement, next);
			}
		}
		return new ElementMap(map);
	}

	static List<ParsedElement> childrenWithTag(Node enclosingElement, String tag, ElementFilter elementFilter) {
		ImmutableList.Builder<ParsedElement> builder = ImmutableList.builder();
		Iterator<ParsedElement> iterator = childElements(enclosingElement).iterator();
		while (iterator.hasNext()) {
			ParsedElement parsedElement = iterator.next();
			if (tag.equals(parsedElement.tag())) {
				builder.add(parsedElement);
			} else {
				elementFilter.unexpectedField(parsedElement.element);
			}
		}
		return builder.build();
	}

	private static List<ParsedElement> childElements(Node enclosingElement) {
		ImmutableList.Builder<ParsedElement> builder = ImmutableList.builder();
		NodeList childNodes = enclosingElement.getChildNodes();
		for (int index = 0; index < childNodes.getLength(); index++) {
			Node item = childNodes.item(index);
			if (item instanceof Element) {
				builder.add(new ParsedElement((Element) item));
			} else {
				logger.debug(EclipseProjectDescriptionParser.strings[33] + item);
			}
		}
		return builder.build();
	}
}
