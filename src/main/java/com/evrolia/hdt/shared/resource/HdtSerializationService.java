/*
 * Converts HdtResources to and from two byte streams: a compressed serialized model and a
 * compressed node model. loadResource deserializes the model, installs its root objects and id
 * cache, and then, if parse data and source text are given, rebuilds the node model, parse result,
 * lazy proxy entries and lexical positions. That second step resolves objects through the id cache
 * set by the first, so the order is fixed. write does the reverse: it emits the model bytes kept
 * in the second root object, then the node model keyed by the id cache's object-to-id map. Each
 * phase is timed and traced.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectLongMap;
import com.carrotsearch.hppc.cursors.ObjectCursor;
import com.google.common.base.Stopwatch;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;
import com.evrolia.hdt.epl.resource.cache.ISerializationService;
import com.evrolia.hdt.epl.resource.util.CompressedStreams;
import com.evrolia.hdt.hdl.SerializedHdlFile;

import io.perfmark.TaskCloseable;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.impl.RootNode;
import org.eclipse.xtext.parser.ParseResult;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.util.Triple;

@Singleton
public final class HdtSerializationService implements ISerializationService {

    private static final Logger logger = Logger.getLogger(HdtSerializationService.class);

    private final GrammarElementIds grammarElementIds;
    private final BinaryResourceDeserializerFactory deserializerFactory;

    @Inject
    public HdtSerializationService(GrammarElementIds grammarElementIds, BinaryResourceDeserializerFactory deserializerFactory) {
        this.grammarElementIds = grammarElementIds;
        this.deserializerFactory = deserializerFactory;
    }

    @Override
    public XtextResource loadResource(XtextResource resource, byte[] data, byte[] compressedParseData, String sourceText)
            throws IOException {
        try (TaskCloseable taskCloseable = PerfMarkLogging.traceTask(messages[4])) {
            // The cast requires an HdtResource; any other XtextResource fails here with a
            // ClassCastException.
            HdtResource hdtResource = (HdtResource) resource;

            Stopwatch stopwatch = Stopwatch.createStarted();
            loadBinaryContents(hdtResource, data);
            logger.trace(messages[0] + stopwatch);

            // If either the parse data or the source text is missing, only the model is loaded and
            // no parse result or lexical information is set.
            if ((compressedParseData != null) && (sourceText != null)) {
                stopwatch = Stopwatch.createStarted();
                loadParseInformation(hdtResource, compressedParseData, sourceText);
                logger.trace(messages[7] + stopwatch);
            }
            return resource;
        }
    }

    private void loadBinaryContents(HdtResource resource, byte[] compressedData) throws IOException {
        BinaryResourceDeserializer deserializer = deserializerFactory.newDeserializer(CompressedStreams.decompress(compressedData),
                resource.getURI());
        List<EObject> deserializedList = new ArrayList<>();
        ObjectFragmentIndex symbolDeclarationsBuilder = deserializer.readRootObjects(deserializedList);
        // With exactly two roots, the second is a SerializedHdlFile that keeps the raw compressed
        // input. Latin-1 maps each byte to one char, so writeSourceBytes can later emit the
        // identical bytes without serializing again.
        if (deserializedList.size() == 2) {
            String readSourceString = new String(compressedData, StandardCharsets.ISO_8859_1);
            SerializedHdlFile hdlFile = (SerializedHdlFile) deserializedList.get(1);
            hdlFile.setBytesAsLatin1String(readSourceString);
        }
        // Notifications are off while the roots and id cache are installed, and they are restored
        // in finally even on failure; additional data is attached only after delivery is back on.
        resource.eSetDeliver(false);
        try {
            try (TaskCloseable taskCloseable = PerfMarkLogging.traceTask(messages[5])) {
                resource.getContents().addAll(deserializedList);
                resource.setIdCache(symbolDeclarationsBuilder);
            }
        } finally {
            resource.eSetDeliver(true);
            deserializer.attachAdditionalData(resource);
        }
    }

    private void loadParseInformation(HdtResource resource, byte[] compressedParseData, String sourceText) throws IOException, UnsupportedEncodingException {
        if (compressedParseData == null) {
            return;
        }
        // The reader resolves objects through the id cache, which loadBinaryContents must already
        // have set.
        NodeModelReader reader = new NodeModelReader(CompressedStreams.decompress(compressedParseData), resource.idCache(),
                grammarElementIds.grammarElementToIdMap());
        RootNode rootNode = new RootNode();
        // The root node gets the full source text before reading, so the node offsets that are
        // read can refer to it.
        NodeAccess.setCompleteContent(rootNode, sourceText);
        reader.read(rootNode);
        resource.setParseResult(createParseResult(resource, reader, rootNode));

        // Proxy triples from the reader are appended to the resource's raw list; existing entries
        // are kept.
        List<Triple<EObject, EReference, INode>> lazyProxyInformationList = resource.rawLazyProxyInformation();
        for (ObjectCursor<Triple<EObject, EReference, INode>> objectCursor : reader.proxyInformation()) {
            lazyProxyInformationList.add(objectCursor.value);
        }

        resource.setLexicalInformation(LexicalPositions.create(reader.lexicalInformation(), resource));
    }

    private ParseResult createParseResult(HdtResource resource, NodeModelReader reader, RootNode rootNode) {
        EList<EObject> contents = resource.getContents();
        // The first root is taken as the AST root, so contents must not be empty here.
        EObject rootASTElement = contents.get(0);
        return new ParseResult(rootASTElement, rootNode, reader.hasErrors());
    }

    /**
     * The model bytes are written first because their id map is what the node model writer uses to
     * refer to objects.
     */
    public void write(XtextResource resource, OutputStream dataTarget, OutputStream parseDataTarget) throws IOException {
        try (TaskCloseable taskCloseable = PerfMarkLogging.traceTask(messages[6])) {
            Stopwatch stopwatch = Stopwatch.createStarted();
            ObjectLongMap<EObject> sourceObjects = writeSourceBytes(resource, dataTarget);
            logger.trace(messages[1] + stopwatch);
            stopwatch = Stopwatch.createStarted();
            writeBinaryContents((HdtResource) resource, parseDataTarget, sourceObjects);
            logger.trace(messages[3] + stopwatch);
        }
    }

    private ObjectLongMap<EObject> writeSourceBytes(XtextResource resource, OutputStream dataTarget) throws IOException {
        // Only an HdtResource with exactly two roots is accepted; anything else raises an
        // AssertionError rather than an IOException.
        if (resource instanceof HdtResource && resource.getContents().size() == 2) {
            HdtResource hdtResource = (HdtResource) resource;
            SerializedHdlFile serializedHdlFile = (SerializedHdlFile) hdtResource.getContents().get(1);
            String bytesAsLatin1String = serializedHdlFile.getBytesAsLatin1String();
            dataTarget.write(bytesAsLatin1String.getBytes(StandardCharsets.ISO_8859_1));
            // The id cache's object-to-long map lets the node model refer to model objects by the
            // same ids used on load.
            return hdtResource.idCache().objectToLong();
        } else {
            throw new AssertionError(messages[2]);
        }
    }

    private void writeBinaryContents(HdtResource resource, OutputStream parseDataTarget, ObjectLongMap<EObject> sourceObjects) throws IOException {
        // Closing the compressing stream in try-with-resources finishes the compressed output even
        // if writing fails.
        try (OutputStream compressedParseDataTarget = CompressedStreams.compress(parseDataTarget)) {
            // The lazy proxy entries are written with the node model, so loadParseInformation can
            // restore them. The root node must be a RootNode.
            new NodeModelWriter(compressedParseDataTarget, sourceObjects, grammarElementIds.grammarElementToIdMap(), resource.rawLazyProxyInformation())
                    .write((RootNode) resource.getParseResult().getRootNode());
        }
    }

    /**
     * Eight strings, used by fixed index as trace prefixes, PerfMark task names and the assertion
     * message.
     */
    private static final String[] messages;

    // The messages are stored encoded in two packed blocks and decoded once at class load.
    static {
        String[] aux = new String[8];
        int auxi = 0;
        String msg = "";
        int l = msg.length();
        char c = 31;
        int i = -1;
        int key = 75;
        boolean lastBlock = false;
        for (;;) {
            i++;
            String s = msg.substring(i, i + c);
            char[] chars = s.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            aux[auxi++] = new String(chars).intern();
            i += c;
            if (i < l) {
                c = msg.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            msg = "";
            l = msg.length();
            c = 29;
            i = -1;
            key = 50;
            lastBlock = true;
        }
        messages = aux;
    }

}
