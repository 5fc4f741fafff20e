/*
 * Serializes crash and session data as protobuf wire-format fields into a CodedOutputStream given
 * by the caller. Most public write methods emit one length-delimited top-level field: 7 app info,
 * 8 key-value entry, 9 session event, 6 identity, 10 crash event. writeSessionIdentifier instead
 * writes bare fields 1 to 3. Each nested message is preceded by its byte length, so every write
 * method has a compute method that must add up exactly the same fields. If the two drift apart,
 * the length prefix no longer matches and every field after it is misread.
 */
package unnamed;

import android.app.ActivityManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.List;
import java.util.Map;

class CrashReportWriter {
    /**
     * UTF-8 bytes of the single character "0", used for both bytes fields of the zero-filled entry
     * in the thread set. Each such field encodes as 3 bytes: tag, length 1, one byte.
     */
    private static final ByteString ZERO_VALUE = ByteString.copyFromUtf8("0");
    /**
     * Fixed platform-name bytes written to field 8 of app info, and only alongside an app version.
     */
    private static final ByteString PLATFORM_NAME = ByteString.copyFromUtf8("Unity");


    /**
     * Writes three top-level fields with no length wrapper: the identifier in 1, the session id in
     * 2 and the time in 3 as a varint int64.
     */
    public static void writeSessionIdentifier(CodedOutputStream writer, String sessionId, String identifier, long time) throws IOException {
        writer.writeBytes(1, ByteString.copyFromUtf8(identifier));
        writer.writeBytes(2, ByteString.copyFromUtf8(sessionId));
        writer.writeInt64(3, time);
    }

    /**
     * The size is computed from the same ByteStrings that are later written, so each string is
     * converted to UTF-8 once and the prefix matches the body.
     */
    public static void writeAppInfo(CodedOutputStream writer, String buildId, String processId, String version, String sessionUuid, String appName, int deliveryMethod, String appVersion) throws IOException {
        ByteString buildIdBytes = ByteString.copyFromUtf8(buildId);
        ByteString processIdBytes = ByteString.copyFromUtf8(processId);
        ByteString versionBytes = ByteString.copyFromUtf8(version);
        ByteString sessionUuidBytes = ByteString.copyFromUtf8(sessionUuid);
        ByteString appNameBytes = ByteString.copyFromUtf8(appName);
        // A null app version stays null, which drops fields 8 and 9 together both here and in
        // computeAppInfoSize.
        ByteString appVersionBytes = null;
        if (appVersion != null) {
            appVersionBytes = ByteString.copyFromUtf8(appVersion);
        }

        // Tag 7 and the body length go first, and that length must equal everything written below
        // through field 10.
        writer.writeTag(7, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        writer.writeUInt32NoTag(computeAppInfoSize(buildIdBytes, processIdBytes, versionBytes, sessionUuidBytes,
                appNameBytes, deliveryMethod, appVersionBytes));

        writer.writeBytes(1, buildIdBytes);
        writer.writeBytes(2, versionBytes);
        writer.writeBytes(3, sessionUuidBytes);

        // Nested user-info message whose length prefix covers only the process id in its field 1.
        // Fields 6, 8, 9 and 10 that follow therefore belong to the outer app-info message again.
        writer.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        writer.writeUInt32NoTag(computeUserInfoSize(processIdBytes));

        writer.writeBytes(1, processIdBytes);
        writer.writeBytes(6, appNameBytes);

        if (appVersionBytes != null) {
            writer.writeBytes(8, PLATFORM_NAME);
            writer.writeBytes(9, appVersionBytes);
        }

        writer.writeUInt32(10, deliveryMethod);
    }

    /**
     * Writes one field-8 message: the constant 3 in field 1, the key in 2, the value in 3 and the
     * flag in 4. Example: key "a", value "b" and flag true give a body of 2 + 3 + 3 + 2 = 10
     * bytes.
     */
    public static void writeBooleanEntry(CodedOutputStream writer, String key, String value, boolean flag) throws IOException {
        ByteString keyBytes = ByteString.copyFromUtf8(key);
        ByteString valueBytes = ByteString.copyFromUtf8(value);

        writer.writeTag(8, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        writer.writeUInt32NoTag(computeKeyValueSize(keyBytes, valueBytes, flag));

        writer.writeUInt32(1, 3);
        writer.writeBytes(2, keyBytes);
        writer.writeBytes(3, valueBytes);
        writer.writeBool(4, flag);
    }

    /**
     * Writes field 9 holding one session event. A null placement id, banner name or app name
     * leaves out field 4, 13 or 14, and the size computation skips them by the same null tests.
     */
    public static void writeSessionEvent(CodedOutputStream writer, int eventType, String placementId, int errorCode, long startTime, long endTime,
                                         boolean skipped, Map<Identifiers.FieldType, String> adKeys, int bannerSize, String bannerName, String appName) throws IOException {
        ByteString placementIdBytes = fromNullable(placementId);
        // appName feeds field 14 and bannerName feeds field 13.
        ByteString appNameBytes = fromNullable(appName);
        ByteString bannerNameBytes = fromNullable(bannerName);

        writer.writeTag(9, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        writer.writeUInt32NoTag(computeSessionEventSize(eventType, placementIdBytes, errorCode, startTime, endTime, skipped, adKeys, bannerSize, bannerNameBytes, appNameBytes));
        writer.writeUInt32(3, eventType);
        if (placementIdBytes != null) {
            writer.writeBytes(4, placementIdBytes);
        }
        writer.writeInt32(5, errorCode);
        writer.writeInt64(6, startTime);
        writer.writeInt64(7, endTime);
        writer.writeBool(10, skipped);
        // Each ad key becomes a repeated field-11 submessage holding the key's id in field 1 and
        // its UTF-8 value in field 2. The map's entry set is read directly here, so adKeys must
        // not be null, and an empty map writes no entries.
        for (Map.Entry<Identifiers.FieldType, String> entry : adKeys.entrySet()) {
            writer.writeTag(11, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            writer.writeUInt32NoTag(computeMapEntrySize(entry.getKey(), entry.getValue()));
            writer.writeUInt32(1, entry.getKey().id);
            writer.writeBytes(2, ByteString.copyFromUtf8(entry.getValue()));
        }

        // Banner size is written even when it is zero.
        writer.writeInt32(12, bannerSize);
        if (bannerNameBytes != null) {
            writer.writeBytes(13, bannerNameBytes);
        }
        if (appNameBytes != null) {
            writer.writeBytes(14, appNameBytes);
        }
    }

    /**
     * Writes field 6 with the user id in 1 and an optional name and email in 2 and 3. The size is
     * summed inline with the same null tests as the writes that follow.
     */
    public static void writeIdentity(CodedOutputStream writer, String userId, String name, String email) throws IOException {
        // A null user id becomes empty, so field 1 is always present; an empty string encodes as 2
        // bytes, the tag and a zero length.
        userId = userId == null ? "" : userId;
        ByteString userIdBytes = ByteString.copyFromUtf8(userId);
        ByteString nameBytes = fromNullable(name);
        ByteString emailBytes = fromNullable(email);

        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, userIdBytes);
        if (name != null) {
            size += CodedOutputStream.computeBytesSize(2, nameBytes);
        }
        if (email != null) {
            size += CodedOutputStream.computeBytesSize(3, emailBytes);
        }
        writer.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        writer.writeUInt32NoTag(size);
        writer.writeBytes(1, userIdBytes);
        if (name != null) {
            writer.writeBytes(2, nameBytes);
        }
        if (email != null) {
            writer.writeBytes(3, emailBytes);
        }
    }

    /**
     * Writes the crash as field 10: time in 1, session id in 2, then the exception-and-threads
     * block (3), device metrics (5) and the log (6, only when log bytes exist). The whole body
     * size is computed first from the same arguments and walked again for writing. So allThreads,
     * allStackTraces, keys and the rest must not change between the two passes.
     */
    public static void writeCrashEvent(CodedOutputStream writer, long currentTimeMills, String sessionId, ThrowableInfo trace,
                                       Thread thread, StackTraceElement[] stackTrace, Thread[] allThreads,
                                       List<StackTraceElement[]> allStackTraces, Map<String, String> keys, LogSource data,
                                       ActivityManager.RunningAppProcessInfo processInfo, int orientation, String packageName, String uuid,
                                       Float batteryLevel, int batteryStatus, boolean proximitySensor, long usedMemory, long usedDiskSpace) throws IOException {

        ByteString packageNameBytes = ByteString.copyFromUtf8(packageName);
        ByteString uuidBytes = null;
        if (uuid != null) {
            // Dashes are stripped before writing, so a uuid with dashes is stored without them.
            uuid = uuid.replace("-", "");
            uuidBytes = ByteString.copyFromUtf8(uuid);
        }

        // The log bytes are read once and the buffer is cleared before anything is written. The
        // log is therefore consumed even if a later write throws, and a null result only leaves
        // out field 6.
        ByteString logBytes = data.getLogBytes();
        if (logBytes == null) {
            AdsInitializer.getLogger().log("CrashlyticsCore", "No log data to include with this event.");
        }
        data.clear();

        writer.writeTag(10, WireFormat.WIRETYPE_LENGTH_DELIMITED); // event
        // The chain limit 8 passed here must match the one given to writeExceptionAndThreads
        // below, or the nested chain sizes differ from what is written.
        writer.writeUInt32NoTag(
            computeCrashEventSize(currentTimeMills, sessionId, trace, thread, stackTrace, allThreads, allStackTraces,
                8, keys, processInfo, orientation, packageNameBytes, uuidBytes,
                batteryLevel, batteryStatus, proximitySensor, usedMemory, usedDiskSpace, logBytes
        ));

        writer.writeInt64(1, currentTimeMills);
        writer.writeBytes(2, ByteString.copyFromUtf8(sessionId));

        writeExceptionAndThreads(writer, trace, thread, stackTrace, allThreads, allStackTraces, 8,
                packageNameBytes, uuidBytes, keys, processInfo, orientation);
        writeDeviceMetrics(writer, batteryLevel, batteryStatus, proximitySensor, orientation, usedMemory, usedDiskSpace);
        writeLog(writer, logBytes);
    }

    /**
     * Writes field 3 of the crash event: the thread set in field 1, one field-2 entry per custom
     * attribute, the background flag in 3 and the orientation in 4.
     */
    private static void writeExceptionAndThreads(CodedOutputStream oWriter, ThrowableInfo excepion, Thread thread,
                                                 StackTraceElement[] elements, Thread[] otherThreads, List<StackTraceElement[]> stackTraces, int maxChainLength,
                                                 ByteString packageNameBytes, ByteString uuidBytes, Map<String, String> attributes,
                                                 ActivityManager.RunningAppProcessInfo processInfo, int orientation) throws IOException {
        oWriter.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(
            computeExceptionAndThreadsSize(excepion, thread, elements, otherThreads, stackTraces, maxChainLength, packageNameBytes,
                uuidBytes, attributes, processInfo, orientation
        ));

        writeExceptionInfo(oWriter, excepion, thread, elements, otherThreads, stackTraces, maxChainLength, packageNameBytes, uuidBytes);

        // An empty map writes nothing here, and computeExceptionAndThreadsSize adds nothing for it
        // either, since its loop runs over zero entries.
        if (attributes != null && !attributes.isEmpty()) {
            writeCustomAttributes(oWriter, attributes);
        }

        if (processInfo != null) {
            // Writes true when the process importance is not foreground; the field is omitted when
            // no process info is available.
            oWriter.writeBool(3, processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }

        oWriter.writeInt32(4, orientation);
    }

    /**
     * Writes the thread set in this order: the crashed thread with importance 4 and flagged
     * frames, then every other thread with importance 0, then the exception chain in field 2. A
     * zero-filled entry in field 3 and a binary-image entry in field 4 come last.
     */
    private static void writeExceptionInfo(CodedOutputStream oWriter, ThrowableInfo excepion, Thread thread,
                                           StackTraceElement[] elements, Thread[] otherThreads, List<StackTraceElement[]> stackTraces, int maxChainLength,
                                           ByteString packageNameBytes, ByteString uuidBytes) throws IOException {
        oWriter.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(
            computeThreadSetSize(excepion, thread, elements, otherThreads, stackTraces, maxChainLength,
                packageNameBytes, uuidBytes
        ));

        writeThread(oWriter, thread, elements, 4, true);

        // otherThreads and stackTraces are paired by index, so stackTraces needs at least
        // otherThreads.length entries or get throws IndexOutOfBoundsException.
        for (int i = 0, len = otherThreads.length; i < len; ++i) {
            writeThread(oWriter, otherThreads[i], stackTraces.get(i), 0, false);
        }

        // The chain starts at depth 1 under field 2, and deeper causes nest under field 6.
        writeExceptionChain(oWriter, excepion, 1, maxChainLength, 2);

        // fixed entry filled with zero values
        oWriter.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(computeDefaultSessionSize());
        oWriter.writeBytes(1, ZERO_VALUE);
        oWriter.writeBytes(2, ZERO_VALUE);
        oWriter.writeInt64(3, 0L);

        // Binary-image entry with zeros in fields 1 and 2, the package name in 3, and the uuid in
        // 4 only when one was given.
        oWriter.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(
            computeBinaryImageSize(packageNameBytes, uuidBytes
        ));

        oWriter.writeInt64(1, 0L);
        oWriter.writeInt64(2, 0L);
        oWriter.writeBytes(3, packageNameBytes);

        if (uuidBytes != null) {
            oWriter.writeBytes(4, uuidBytes);
        }
    }

    /**
     * Each attribute becomes a field-2 submessage with the key in 1 and the value in 2. A null
     * value is written as the empty string, the same substitution computeAttributeSize makes.
     */
    private static void writeCustomAttributes(CodedOutputStream oWriter, Map<String, String> attributes) throws IOException {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            oWriter.writeTag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            oWriter.writeUInt32NoTag(computeAttributeSize(entry.getKey(), entry.getValue()));
            oWriter.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            oWriter.writeBytes(2, ByteString.copyFromUtf8(value));
        }
    }

    /**
     * Writes one throwable at depth i under the given field number: class name in 1, message in 3
     * when present, then each frame in field 4 with its flag set, then the cause. Up to
     * maxChainLength levels nest; past that, the remaining causes are only counted into field 7.
     * Example with limit 8 and ten chained throwables: depths 1 to 8 are written, and at depth 8
     * the loop counts throwables 9 and 10 and writes 2.
     */
    private static void writeExceptionChain(CodedOutputStream oWriter, ThrowableInfo excepion, int i, int maxChainLength, int type) throws IOException {
        oWriter.writeTag(type, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(computeExceptionChainSize(excepion, i, maxChainLength));
        oWriter.writeBytes(1, ByteString.copyFromUtf8(excepion.className));

        String messageB = excepion.message;
        if (messageB != null) {
            oWriter.writeBytes(3, ByteString.copyFromUtf8(messageB));
        }

        for (StackTraceElement element : excepion.stackTrace) {
            writeFrame(oWriter, 4, element, true);
        }

        ThrowableInfo wrapped = excepion.cause;
        if (wrapped != null) {
            if (i < maxChainLength) {
                writeExceptionChain(oWriter, wrapped, i + 1, maxChainLength, 6);
            } else {
                int size = 0;
                while (wrapped != null) {
                    wrapped = wrapped.cause;
                    ++size;
                }
                oWriter.writeInt32(7, size);
            }
        }
    }

    /**
     * Writes one thread entry as field 1 of the thread set: the name in 1, the importance in 2 and
     * each frame in field 3. Frames are flagged only for the crashed thread.
     */
    private static void writeThread(CodedOutputStream oWriter, Thread thread, StackTraceElement[] stackTrace,
                                    int importance, boolean crashedThread) throws IOException {
        oWriter.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(computeThreadSize(thread, stackTrace, importance, crashedThread));
        oWriter.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
        oWriter.writeInt32(2, importance);

        for (StackTraceElement element : stackTrace) {
            writeFrame(oWriter, 3, element, crashedThread);
        }
    }

    private static void writeFrame(CodedOutputStream oWriter, int type, StackTraceElement element, boolean flag) throws IOException {
        oWriter.writeTag(type, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        oWriter.writeUInt32NoTag(computeFrameSize(element, flag));
        if (element.isNativeMethod()) {
            oWriter.writeInt64(1, Math.max(element.getLineNumber(), 0));
        } else {
            oWriter.writeInt64(1, 0L);
        }
        // Field 2 joins class and method with a dot, e.g. class "com.x.Foo" and method "bar" give
        // "com.x.Foo.bar", and computeFrameSize rebuilds the same string.
        oWriter.writeBytes(2, ByteString.copyFromUtf8(element.getClassName() + "." + element.getMethodName()));
        if (element.getFileName() != null) {
            oWriter.writeBytes(3, ByteString.copyFromUtf8(element.getFileName()));
        }
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            oWriter.writeInt64(4, element.getLineNumber());
        }
        oWriter.writeInt32(5, flag ? 4 : 0);
    }

    /**
     * Writes field 5: the battery level as a 4-byte float only when not null, and the battery
     * status as fixed32, always 4 bytes. The proximity flag, orientation and the two usage
     * counters follow as varints.
     */
    private static void writeDeviceMetrics(CodedOutputStream proWrite, Float batteryLevel, int batteryStatus, boolean proximitySensor,
                                           int orientation, long usedMemory, long usedDiskSpace) throws IOException {
        proWrite.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        proWrite.writeUInt32NoTag(computeDeviceMetricsSize(batteryLevel, batteryStatus, proximitySensor, orientation, usedMemory, usedDiskSpace));

        if (batteryLevel != null) {
            proWrite.writeFloat(1, batteryLevel.floatValue());
        }

        proWrite.writeFixed32(2, batteryStatus);
        proWrite.writeBool(3, proximitySensor);
        proWrite.writeInt32(4, orientation);
        proWrite.writeInt64(5, usedMemory);
        proWrite.writeInt64(6, usedDiskSpace);
    }

    /**
     * Null log bytes write nothing, matching computeCrashEventSize, which also skips field 6 then;
     * otherwise the log is a bytes field 1 inside the field-6 wrapper.
     */
    private static void writeLog(CodedOutputStream writer, ByteString logBytes) throws IOException {
        if (logBytes != null) {
            writer.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            writer.writeUInt32NoTag(computeLogSize(logBytes));
            writer.writeBytes(1, logBytes);
        }
    }

    /**
     * The two zero int64 fields take 2 bytes each, the tag plus one varint byte. The size is
     * therefore 4 plus the package-name field plus the optional uuid field.
     */
    private static int computeBinaryImageSize(ByteString packageNameBytes, ByteString uuidBytes) {
        int size = 0;
        size += CodedOutputStream.computeInt64Size(1, 0L);
        size += CodedOutputStream.computeInt64Size(2, 0L);
        size += CodedOutputStream.computeBytesSize(3, packageNameBytes);
        if (uuidBytes != null) {
            size += CodedOutputStream.computeBytesSize(4, uuidBytes);
        }
        return size;
    }

    /**
     * Sums the app-info body in write order. A nested message adds its tag, its length varint and
     * its body: a 10-byte user-info body adds 1 + 1 + 10 = 12, and a body of 128 bytes or more
     * needs a 2-byte length.
     */
    private static int computeAppInfoSize(ByteString buildId, ByteString processId, ByteString version, ByteString sessionUuid, ByteString appName, int deliveryMethod, ByteString appVersion) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, buildId);
        size += CodedOutputStream.computeBytesSize(2, version);
        size += CodedOutputStream.computeBytesSize(3, sessionUuid);

        int userSize = computeUserInfoSize(processId);
        size += CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt32SizeNoTag(userSize) + userSize;
        size += CodedOutputStream.computeBytesSize(6, appName);
        if (appVersion != null) {
            size += CodedOutputStream.computeBytesSize(8, PLATFORM_NAME);
            size += CodedOutputStream.computeBytesSize(9, appVersion);
        }
        size += CodedOutputStream.computeUInt32Size(10, deliveryMethod);
        return size;
    }

    /**
     * Body of the nested user-info message, which holds only the process id.
     */
    private static int computeUserInfoSize(ByteString pId) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, pId);
        return size;
    }

    private static int computeKeyValueSize(ByteString keyBytes, ByteString valueBytes, boolean flag) {
        int size = 0;
        size += CodedOutputStream.computeUInt32Size(1, 3);
        size += CodedOutputStream.computeBytesSize(2, keyBytes);
        size += CodedOutputStream.computeBytesSize(3, valueBytes);
        size += CodedOutputStream.computeBoolSize(4, flag);
        return size;
    }

    /**
     * Counts UTF-8 bytes, not characters, so a value "é" takes 2 bytes of payload.
     */
    private static int computeMapEntrySize(Identifiers.FieldType type, String value) {
        int size = 0;
        size += CodedOutputStream.computeUInt32Size(1, type.id);
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
        return size;
    }

    /**
     * Skips adKeys when null, and otherwise adds each entry as tag, length and body. The null
     * tests on the placement, banner and app-name bytes match those in writeSessionEvent.
     */
    private static int computeSessionEventSize(int eventType, ByteString placementIdBytes, int errorCode, long startTime, long endTime, boolean skipped,
                                               Map<Identifiers.FieldType, String> adKeys, int bannerSize, ByteString bannerNameBytes, ByteString appNameBytes) {
        int size = 0;
        size += CodedOutputStream.computeUInt32Size(3, eventType);
        size += (placementIdBytes == null ? 0 : CodedOutputStream.computeBytesSize(4, placementIdBytes));
        size += CodedOutputStream.computeInt32Size(5, errorCode);
        size += CodedOutputStream.computeInt64Size(6, startTime);
        size += CodedOutputStream.computeInt64Size(7, endTime);
        size += CodedOutputStream.computeBoolSize(10, skipped);
        if (adKeys != null) {
            for (Map.Entry<Identifiers.FieldType, String> entry : adKeys.entrySet()) {
                int eSize = computeMapEntrySize(entry.getKey(), entry.getValue());
                size += CodedOutputStream.computeTagSize(11) + CodedOutputStream.computeUInt32SizeNoTag(eSize) + eSize;
            }
        }
        size += CodedOutputStream.computeInt32Size(12, bannerSize);
        size += (bannerNameBytes == null ? 0 : CodedOutputStream.computeBytesSize(13, bannerNameBytes));
        size += (appNameBytes == null ? 0 : CodedOutputStream.computeBytesSize(14, appNameBytes));
        return size;
    }

    /**
     * Always 8: each "0" bytes field costs 3 bytes (tag, length 1, one byte) and the zero int64
     * costs 2.
     */
    private static int computeDefaultSessionSize() {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ZERO_VALUE);
        size += CodedOutputStream.computeBytesSize(2, ZERO_VALUE);
        size += CodedOutputStream.computeInt64Size(3, 0L);
        return size;
    }

    /**
     * Body size of the field-10 crash event: fields 1 and 2, then the three wrapped blocks. Each
     * block counts as tag, length varint and body, so the prefixes the nested write methods emit
     * are included.
     */
    private static int computeCrashEventSize(long pTime, String session, ThrowableInfo throwableInfo,
                                             Thread thread, StackTraceElement[] elements, Thread[] threads,
                                             List<StackTraceElement[]> stackTraces, int maxChainLength, Map<String, String> keys,
                                             ActivityManager.RunningAppProcessInfo processInfo, int orientation, ByteString packageNameBytes, ByteString uuidBytes,
                                             Float batteryLevel, int batteryStatus, boolean proximitySensor, long usedMemory, long usedDiskSpace, ByteString logBytes) {
        int size = 0;
        size += CodedOutputStream.computeInt64Size(1, pTime);
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(session));
        int oWriterSize = computeExceptionAndThreadsSize(throwableInfo, thread, elements, threads, stackTraces,
            maxChainLength, packageNameBytes, uuidBytes, keys, processInfo, orientation);
        size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(oWriterSize) + oWriterSize;
        // The orientation is counted in the device metrics too, matching writeCrashEvent, which
        // passes it for both.
        int metricsSize = computeDeviceMetricsSize(batteryLevel, batteryStatus, proximitySensor, orientation, usedMemory, usedDiskSpace);
        size += CodedOutputStream.computeTagSize(5) + CodedOutputStream.computeUInt32SizeNoTag(metricsSize) + metricsSize;
        if (logBytes != null) {
            int logSize = computeLogSize(logBytes);
            size += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(logSize) + logSize;
        }
        return size;
    }

    /**
     * Mirrors writeExceptionAndThreads. The background flag counts only when process info exists,
     * and each attribute adds its tag 2, its length and its body.
     */
    private static int computeExceptionAndThreadsSize(ThrowableInfo excepion, Thread thread,
                                                      StackTraceElement[] elements, Thread[] otherThreads, List<StackTraceElement[]> stackTraces, int maxChainLength,
                                                      ByteString packageNameBytes, ByteString uuidBytes, Map<String, String> attributes,
                                                      ActivityManager.RunningAppProcessInfo processInfo, int orientation) {
        int threadSize = computeThreadSetSize(excepion, thread, elements, otherThreads, stackTraces, maxChainLength, packageNameBytes, uuidBytes);

        int size = 0;
        size += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(threadSize) + threadSize;
        if (attributes != null) {
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                int attrSize = computeAttributeSize(entry.getKey(), entry.getValue());
                size += CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeUInt32SizeNoTag(attrSize) + attrSize;
            }
        }
        if (processInfo != null) {
            size += CodedOutputStream.computeBoolSize(3, processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        size += CodedOutputStream.computeInt32Size(4, orientation);
        return size;
    }

    /**
     * Counts the crashed thread with importance 4 and flagged frames, then each other thread
     * paired by index with its stack trace. The chain, the zero-filled entry and the binary image
     * follow, each as one tag byte, since tag numbers 1 to 15 take one byte, plus length varint
     * and body.
     */
    private static int computeThreadSetSize(ThrowableInfo excepion, Thread thread, StackTraceElement[] elements,
                                            Thread[] allThreads, List<StackTraceElement[]> allStackTraces, int maxChainLength, ByteString packageNameBytes,
                                            ByteString uuidBytes) {
        int size = 0;

        int threadSize = computeThreadSize(thread, elements, 4, true);
        size += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(threadSize) + threadSize;
        for (int i = 0, len = allThreads.length; i < len; ++i) {
            int otherSize = computeThreadSize(allThreads[i], allStackTraces.get(i), 0, false);
            size += CodedOutputStream.computeTagSize(1) + CodedOutputStream.computeUInt32SizeNoTag(otherSize) + otherSize;
        }

        int chainSize = computeExceptionChainSize(excepion, 1, maxChainLength);
        size += CodedOutputStream.computeTagSize(2) + CodedOutputStream.computeUInt32SizeNoTag(chainSize) + chainSize;

        int defaultSessionSize = computeDefaultSessionSize();
        size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(defaultSessionSize) + defaultSessionSize;

        int imageSize = computeBinaryImageSize(packageNameBytes, uuidBytes);
        size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(imageSize) + imageSize;
        return size;
    }

    /**
     * Applies the same null-to-empty substitution as writeCustomAttributes, so a null value costs
     * 2 bytes, the tag and a zero length.
     */
    private static int computeAttributeSize(String key, String value) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(key));
        if (value == null) {
            value = "";
        }
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(value));
        return size;
    }

    /**
     * A non-null battery level adds 5 bytes (tag plus 4-byte float), and the fixed32 battery
     * status always adds 5.
     */
    private static int computeDeviceMetricsSize(Float batteryLevel, int batteryStatus, boolean proximitySensor, int orientation, long usedMemory, long usedDiskSpace) {
        int size = 0;
        if (batteryLevel != null) {
            size += CodedOutputStream.computeFloatSize(1, batteryLevel.floatValue());
        }
        size += CodedOutputStream.computeFixed32Size(2, batteryStatus);
        size += CodedOutputStream.computeBoolSize(3, proximitySensor);
        size += CodedOutputStream.computeInt32Size(4, orientation);
        size += CodedOutputStream.computeInt64Size(5, usedMemory);
        size += CodedOutputStream.computeInt64Size(6, usedDiskSpace);
        return size;
    }

    private static int computeLogSize(ByteString logBytes) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, logBytes);
        return size;
    }

    /**
     * Recurses in step with writeExceptionChain: the same depth counter i and limit decide whether
     * a cause is nested as field 6 or only counted into field 7.
     */
    private static int computeExceptionChainSize(ThrowableInfo excepion, int i, int maxChainLength) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(excepion.className));
        String messageB = excepion.message;
        if (messageB != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(messageB));
        }
        for (StackTraceElement element : excepion.stackTrace) {
            int fSize = computeFrameSize(element, true);
            size += CodedOutputStream.computeTagSize(4) + CodedOutputStream.computeUInt32SizeNoTag(fSize) + fSize;
        }
        ThrowableInfo wrapped = excepion.cause;
        if (wrapped != null) {
            if (i < maxChainLength) {
                int cSize = computeExceptionChainSize(wrapped, i + 1, maxChainLength);
                size += CodedOutputStream.computeTagSize(6) + CodedOutputStream.computeUInt32SizeNoTag(cSize) + cSize;
            } else {
                int s = 0;
                while (wrapped != null) {
                    wrapped = wrapped.cause;
                    ++s;
                }
                size += CodedOutputStream.computeInt32Size(7, s);
            }
        }
        return size;
    }

    /**
     * Repeats the branches of writeFrame on the native flag, file name and line number, so the
     * frame's length prefix matches what is written.
     */
    private static int computeFrameSize(StackTraceElement element, boolean flag) {
        int size = 0;
        if (element.isNativeMethod()) {
            size += CodedOutputStream.computeInt64Size(1, Math.max(element.getLineNumber(), 0));
        } else {
            size += CodedOutputStream.computeInt64Size(1, 0L);
        }
        size += CodedOutputStream.computeBytesSize(2, ByteString.copyFromUtf8(element.getClassName() + "." + element.getMethodName()));
        if (element.getFileName() != null) {
            size += CodedOutputStream.computeBytesSize(3, ByteString.copyFromUtf8(element.getFileName()));
        }
        if (!element.isNativeMethod() && element.getLineNumber() > 0) {
            size += CodedOutputStream.computeInt64Size(4, element.getLineNumber());
        }
        size += CodedOutputStream.computeInt32Size(5, flag ? 2 : 0);
        return size;
    }

    /**
     * Name and importance, then each frame as tag 3, length and body; an empty stack trace leaves
     * only the first two fields.
     */
    private static int computeThreadSize(Thread thread, StackTraceElement[] stackTrace, int importance, boolean crashedThread) {
        int size = 0;
        size += CodedOutputStream.computeBytesSize(1, ByteString.copyFromUtf8(thread.getName()));
        size += CodedOutputStream.computeInt32Size(2, importance);
        for (StackTraceElement element : stackTrace) {
            int eSize = computeFrameSize(element, crashedThread);
            size += CodedOutputStream.computeTagSize(3) + CodedOutputStream.computeUInt32SizeNoTag(eSize) + eSize;
        }
        return size;
    }

    /**
     * Passes null through, so callers can test the result to decide whether an optional field is
     * written at all.
     */
    private static ByteString fromNullable(String value) {
        return value == null ? null : ByteString.copyFromUtf8(value);
    }
}
