/*
 * Exposes group-member lookups and request builders, almost all of them passed unchanged to
 * GroupMemberStore. buildTimeline is the exception: it maps snapshot items through
 * MemberInfoMapper without touching the store. Queries return Guava immutable collections or sets
 * straight from the store, and the request methods return the store's Cancelable. None of the
 * methods changes state here; any effect comes from the store or from starting the request.
 */
package app.facade;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import app.executor.NullExecutor;
import app.group.duration.Duration;
import app.member.mapper.MemberInfoMapper;
import app.model.bonus.BonusAction;
import app.model.bonus.BonusDuration;
import app.model.bonus.BonusMetric;
import app.privacy.NamedEntity;
import d.a.a.b.b.a.g.p0.events.Snapshot;
import app.sync.GroupMemberStore;
import app.upload2.UploadCallback;
import app.user.option.OptionalRef;
import app.util.collect.Cancelable;
import c.h.b.l.group.summary.MemberSummary;
import group.roster.TypedMember;

import java.util.Set;

/**
 * Stateless singleton facade; every call fetches GroupMemberStore's instance afresh.
 */
public final class BatchFacade {

  public static BatchFacade getInstance() {
    return Holder.instance;
  }

  private GroupMemberStore getRecordStore() {
    return GroupMemberStore.getInstance();
  }

  private BatchFacade() {}

  /**
   * A pure mapping of the id and the snapshot items into MemberSummary values, with no store
   * lookup.
   */
  public ImmutableList<MemberSummary> buildTimeline(long m, ImmutableList<Snapshot.SnapshotItem> items) {
    return MemberInfoMapper.toMemberInfos(m, items);
  }

  /**
   * Loads the NamedEntity objects for the given id set under a, keyed by their long ids.
   */
  public ImmutableMap<Long, NamedEntity> fetchByIds(long a, ImmutableSet<Long> b) {
    return getRecordStore().loadObjects(a, b);
  }

  public Set<Long> listIdsFor(long a) { return getRecordStore().getIdsFor(a); }

  public ImmutableList<TypedMember> listArchived(long a) {
    return getRecordStore().loadSorted(a);
  }

  public Set<Long> listSetIds(long a) { return getRecordStore().getActiveIds(a); }

  public boolean hasEntry(long a, long b) {
    return getRecordStore().hasEntry(a, b);
  }

  /**
   * createDraft and createCancelled share buildSearchRequest. The draft passes the caller's string
   * with BonusAction.BOMB, while the cancel passes a null string with BonusAction.CANCEL, so the
   * action argument is what tells the store which operation to perform.
   */
  public Cancelable createDraft(UploadCallback u, long a, long b, String s) {
    return getRecordStore().buildSearchRequest(u, a, b, s, BonusAction.BOMB);
  }

  public Cancelable createCancelled(UploadCallback u, long a, long b) {
    return getRecordStore().buildSearchRequest(u, a, b, null, BonusAction.CANCEL);
  }

  /**
   * Puts the callback last, unlike most builders here, and passes it to buildLinkRequest in that
   * same position.
   */
  public Cancelable moveTo(long a, long b, UploadCallback u) { return getRecordStore().buildLinkRequest(a, b, u); }

  public Cancelable addWithType(UploadCallback u, long a, BonusDuration b) { return getRecordStore().buildTypedRequest(u, a, b); }

  public Cancelable addRange(UploadCallback u, long r, long s) { return getRecordStore().buildCountRequest(u, r, s); }

  public Cancelable addFullItem(UploadCallback u, long a, BonusMetric b, Duration c, int d, Long e) { return getRecordStore().buildAddRequest(u, a, b, c, d, e); }

  public Cancelable addRelated(UploadCallback u, long a, long b) { return getRecordStore().buildRangeRequest(u, a, b); }

  /**
   * The callback comes last in this method's signature but is moved to first place for
   * buildUpdateRequest.
   */
  public Cancelable addPayload(long a, long b, Duration c, UploadCallback u) { return getRecordStore().buildUpdateRequest(u, a, b, c); }

  /**
   * Delegates to addAt with the NullExecutor instance as the callback, so the caller supplies only
   * the id.
   */
  public Cancelable addDefault(long x) { return addAt(NullExecutor.getInstance(), x); }

  public Cancelable addAt(UploadCallback u, long x) { return getRecordStore().buildRemoveRequest(u, x); }

  public Cancelable addFiltered(UploadCallback u, OptionalRef r) { return getRecordStore().buildStateRequest(u, r); }

  public Cancelable addPair(UploadCallback u, long a, long b) { return getRecordStore().buildPairRequest(u, a, b); }

  public Cancelable addOrdered(long a, long b, UploadCallback u) { return getRecordStore().buildOrderedRequest(a, b, u); }

  private static class Holder {

    private static final BatchFacade instance = new BatchFacade();
  }
}
