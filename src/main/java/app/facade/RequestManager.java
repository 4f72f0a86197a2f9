/*
 * Singleton facade over the StatsRepository singleton. The get methods read optional numbers and a
 * string list from it, and each send method forwards its arguments unchanged to one build method
 * and returns the resulting Cancelable. The only state is the RoomSettings source, which callers
 * store with setSource and read back with getSource; no send method reads it. Several request
 * methods come in pairs with identical signatures that differ only in which builder they reach.
 */
package app.facade;

import app.redpacket.state.RedPacketChannel;
import app.room.RoomSettings;
import app.sync.StatsRepository;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class RequestManager {
	/**
	 * Null until setSource is called; getSource hands back whatever reference was last stored.
	 */
	private RoomSettings source;

	private StatsRepository getService() {
		return StatsRepository.getInstance();
	}

	public static RequestManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Callers should check isPresent first, since get on an absent Guava Optional throws.
	 */
	public Optional<Double> getPrimaryScore() {
		return (
				getService().getPrimaryDouble()
		);
	}

	public Optional<Double> getSecondaryScore() {
		return (
				getService().getSecondaryDouble()
		);
	}

	public Optional<Integer> getCount() {
		return (
				getService().getIntegerValue()
		);
	}

	public ImmutableList<String> getTags() {
		return (
				getService().getStringList()
		);
	}

	public RoomSettings getSource() {
		return (
				source
		);
	}

	public Cancelable sendRequest(UploadCallback callback) {
		return (
				getService().buildSingleRequest(callback)
		);
	}

	/**
	 * The argument order is kept exactly as id, time, score, then four strings; swapping the two
	 * longs would still compile.
	 */
	public Cancelable sendTimedRequest(UploadCallback callback, long id, long time, double score, String first, String second, String third, String fourth) {
		return (
				getService().buildDoubleRequest(callback, id, time, score, first, second, third, fourth)
		);
	}

	public Cancelable sendScoredRequest(UploadCallback callback, long id, double score, int count, String first, String second, String third, String fourth) {
		return (
				getService().buildIntRequest(callback, id, score, count, first, second, third, fourth)
		);
	}

	/**
	 * Same parameters as sendScoredRequest but routed to buildIntRequestAlt; the choice between
	 * them only picks the builder.
	 */
	public Cancelable sendRankedRequest(UploadCallback callback, long id, double score, int count, String first, String second, String third, String fourth) {
		return (
				getService().buildIntRequestAlt(callback, id, score, count, first, second, third, fourth)
		);
	}

	public Cancelable sendLabeledRequest(UploadCallback callback, long id, double score, String first, String second, String third, String fourth) {
		return (
				getService().buildKeyedRequest(callback, id, score, first, second, third, fourth)
		);
	}

	/**
	 * The id is a boxed Long passed as-is, so a null id reaches buildLongDataRequest unchanged.
	 */
	public Cancelable sendSessionRequest(UploadCallback callback, Long id, RedPacketChannel channel) {
		return (
				getService().buildLongDataRequest(callback, id, channel)
		);
	}

	/**
	 * Twin of sendSessionRequest that reaches buildLongDataRequestAlt instead.
	 */
	public Cancelable sendSessionUpdate(UploadCallback callback, Long id, RedPacketChannel channel) {
		return (
				getService().buildLongDataRequestAlt(callback, id, channel)
		);
	}

	public Cancelable sendNamedUpdate(UploadCallback callback, Long id, String name, long time, RedPacketChannel channel) {
		return (
				getService().buildStringLongRequest(callback, id, name, time, channel)
		);
	}

	public Cancelable sendBatchRequest(UploadCallback callback, long id, long time, double score, String first, String second) {
		return (
				getService().buildTwoLongRequest(callback, id, time, score, first, second)
		);
	}

	public Cancelable sendCountedRequest(UploadCallback callback, long id, double score, int count, String first, String second) {
		return (
				getService().buildIntStringRequest(callback, id, score, count, first, second)
		);
	}

	/**
	 * Identical signature to sendCountedRequest; only the builder differs.
	 */
	public Cancelable sendIndexedRequest(UploadCallback callback, long id, double score, int count, String first, String second) {
		return (
				getService().buildIntStringRequestAlt(callback, id, score, count, first, second)
		);
	}

	public Cancelable sendSimpleRequest(UploadCallback callback, long id, double score, String first, String second) {
		return (
				getService().buildDoubleStringRequest(callback, id, score, first, second)
		);
	}

	public void setSource(RoomSettings source) {
		this.source = source;
	}

	private RequestManager() {}

	private static class InstanceHolder {
		private static final RequestManager instance = new RequestManager();
	}
}
