package com.evrolia.hdt.shared.builder;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.resource.HdlVersion;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.resource.IResourceDescription;

/**
 * A builder for a file that is added to a {@link HdtProjectBuilder}.
 */
public class FileBuilder {
	private final HdtProjectBuilder projectBuilder;
	private final URI uri;

	private Library library = null;
	private HdlVersion version = null;
	private String content = null;
	private ParserRule entryPoint = null;
	private Charset encoding = null;
	private IResourceDescription resourceDescription = null;

	FileBuilder(HdtProjectBuilder projectBuilder, URI uri) {
		this.projectBuilder = projectBuilder;
		this.uri = uri;
	}

	/**
	 * The encoding of the file. When not set, UTF-8 is used.
	 *
	 * @param encoding
	 */
	public FileBuilder setEncoding(Charset encoding) {
		Preconditions.checkArgument(this.encoding == null);
		this.encoding = Objects.requireNonNull(encoding);
		return this;
	}

	/**
	 * The {@link Library} the file belongs to. When not set, the WORK library
	 * is used.
	 * 
	 * @param library
	 */
	public FileBuilder setLibrary(Library library) {
		Preconditions.checkArgument(this.library == null);
		this.library = Objects.requireNonNull(library);
		return this;
	}

	/**
	 * The version of the language used in the file.
	 * 
	 * @param version
	 */
	public FileBuilder setVersion(HdlVersion version) {
		Preconditions.checkArgument(this.version == null);
		this.version = Objects.requireNonNull(version);
		return this;
	}

	public FileBuilder setContent(String content) {
		Preconditions.checkArgument(this.content == null);
		this.content = Objects.requireNonNull(content);
		return this;
	}

	/**
	 * Advanced method that forces the builder to switch to an alternative
	 * {@link ParserRule} for parsing the file.
	 * 
	 * @param startRule
	 */
	public FileBuilder setEntryPoint(ParserRule startRule) {
		Preconditions.checkArgument(this.entryPoint == null);
		this.entryPoint = Objects.requireNonNull(startRule);
		return this;
	}

	/**
	 * Advanced method that switches the file to an index-only mode, using the
	 * given resource description.
	 * 
	 * @param description
	 * @return this builder
	 */
	public FileBuilder setIndexOnly(IResourceDescription description) {
		Preconditions.checkArgument(resourceDescription == null);
		resourceDescription = Objects.requireNonNull(description);
		return this;
	}

	URI getUri() {
		return uri;
	}

	Library getLibrary() {
		return library == null ? Library.WORK_LIBRARY : library;
	}

	Charset getEncoding() {
		return (encoding != null) ? encoding : StandardCharsets.UTF_8;
	}

	HdlVersion getVersion() {
		return version;
	}

	ParserRule getEntryPoint() {
		return entryPoint;
	}

	IResourceDescription getResourceDescription() {
		return resourceDescription;
	}

	boolean isInMemory() {
		return content != null;
	}

	String getContent() {
		return content;
	}

	public HdtProjectBuilder add() {
		return projectBuilder.add(this);
	}
}
