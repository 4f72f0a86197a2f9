/*
 * Carries the fields of a call packet on top of the timestamp kept by TimestampHolder:
 * identifiers, a sequence number, two type codes stored as ints, a version, a room number and
 * optional member, nickname and tag lists. The eight-argument constructor fills the core fields
 * and also reads the current value from the SessionHolder singleton. The twelve-argument
 * constructor runs it first and then adds the label and lists. The one-argument constructor sets
 * only the timestamp, so the other fields start null or zero, and duuid starts empty, until a
 * setter runs.
 */
package app.model.message.media.call;

import app.chat.type.CallMediaType;
import app.chat.type.ChatType;
import app.config4.SessionHolder;
import app.media.timestamp.TimestampHolder;

import java.util.List;

public class CallPacketBase extends TimestampHolder {

	private List<Long> memberIds;

	private List<String> nicknames;
	private String avrId;
	/**
	 * Starts as an empty string rather than null, and nothing in this class assigns it afterwards,
	 * so toString prints it empty.
	 */
	private String duuid = "";

	private String uuid;

	/**
	 * Read by both getSequence and getSequenceValue, which return the same value.
	 */
	private long sequence;

	private int senderType;
	private int receiverType;
	private String version;


	private long msgSid;

	private String avrId2;
	private int roomId;
	private List<String> members;
	private List<String> tags;
	private String label;

	public CallPacketBase(final long timestamp) {
		super(timestamp);
	}

	public String getUuid() {
		return this.avrId2;
	}

	public List<String> getMembers() {
		return this.members;
	}

	public List<String> getTags() {
		return this.tags;
	}

	public List<String> getNicknames() {
		return this.nicknames;
	}

	public String getLabel() {
		return this.label;
	}

	public long getMsgSid() {
		return this.msgSid;
	}

	public long getSequence() {
		return this.sequence;
	}

	/**
	 * Reuses the inherited timestamp as the identifier, boxed to Long.
	 */
	public Long getId() {
		return this.getTimestamp();
	}

	public int getRoomId() {
		return this.roomId;
	}

	public List<Long> getMemberIds() {
		return this.memberIds;
	}

	public ChatType getSenderType() {
		return ChatType.from(this.receiverType);
	}

	public int getReceiverType() {
		return this.senderType;
	}

	public String getAvrId() {
		return this.avrId2;
	}

	public String getVersion() {
		return this.version;
	}

	public long getSequenceValue() {
		return sequence;
	}

	public void setAvrId(final String avrId) {
		this.avrId2 = avrId;
	}

	public void setNicknames(final List<String> nicknames) {
		this.nicknames = nicknames;
	}

	public void setMsgSid(final long msgSid) {
		this.msgSid = msgSid;
	}

	public void setMemberIds(final List<Long> sequenceNumber) {
		this.memberIds = sequenceNumber;
	}

	/**
	 * Stores only the enum's numeric code, so a null argument throws NullPointerException when
	 * getValue is called.
	 */
	public void setReceiverType(final ChatType sender) {
		this.receiverType = sender.getValue();
	}

	/**
	 * Same rule as above: only the int code is kept, and null fails on getValue.
	 */
	public void setSenderType(final CallMediaType sender) {
		this.senderType = sender.getValue();
	}

	public void setDeviceUuid(final String deviceUuid) {
		this.avrId = deviceUuid;
	}

	public String getDeviceUuid() {
		return this.avrId;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "CtSocketOutboundNimAudioVideoPacketData{" + "senderUid='" + this.getTimestamp() + '\'' + ", devuuid='" +
				this.uuid + '\'' + ", uuid='" + this.duuid + '\'' + ", tp=" + this.senderType + ", rmtp=" +
                this.receiverType + ", ver='" + this.version + '\'' + ", msrid=" + this.msgSid + ", avrid='" +
                this.avrId2 + '\'' + ", rid=" + this.roomId + '}';
	}

	public CallPacketBase(final long timestamp, final long sequence, final CallMediaType senderType, final ChatType receiverType,
            final String version, final long msgSid, final String avrId, final int roomId) {
		super(timestamp);

		// Read once at construction, so a session value that changes later does not show in this
		// packet.
		this.uuid = SessionHolder.getInstance().getValue();
		this.sequence = sequence;
		// Enum arguments are reduced to their int codes here, so null for either type throws
		// NullPointerException before the object is complete.
		this.senderType = senderType.getValue();
		this.receiverType = receiverType.getValue();
		this.version = version;
		this.msgSid = msgSid;
		this.avrId2 = avrId;
		this.roomId = roomId;
	}

	public CallPacketBase(final long timestamp, final long sequence, final CallMediaType senderType, final ChatType receiverType,
                          final String version, final long msgSid, final String avrId, final int roomId,
                          final String label, final List<String> members, final List<String> usernames,
                          final List<String> tags) {
		// Runs the core constructor first so the session value and core fields are set before the
		// label and lists; the lists are kept by reference, so later changes by the caller show
		// through.
		this(timestamp, sequence, senderType, receiverType, version, msgSid, avrId, roomId);
		this.members = members;
		this.nicknames = usernames;
		this.tags = tags;
		this.label = label;
	}
}
