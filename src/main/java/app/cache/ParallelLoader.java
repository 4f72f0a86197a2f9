/*
 * Turns a set of gid strings into CountdownInfo values by parsing each one as a phone number.
 * loadAll splits the ids into one slice per processor and runs each slice through loadInfo on a
 * BackgroundExecutor. It then blocks until every slice finishes and merges the resulting maps. An
 * id that fails to parse maps to the shared default value.
 */
package app.cache;

import com.google.common.collect.Lists;
import com.google.common.math.IntMath;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.geo.Countdown;
import app.geo.CountdownInfo;
import app.group.info.DefaultValues;
import app.log.AsyncLog;
import app.service.loader.CountdownLoader;
import com.lanvevo.android.cache.BackgroundExecutor;

public class ParallelLoader implements CountdownLoader {

    private Map<String, CountdownInfo> loadBatch(List<String> gidList, final int type) {
        Map<String, CountdownInfo> ret = new HashMap<>();
        for (String gid : gidList) {
            CountdownInfo info = loadInfo(gid, type);
            ret.put(gid, info);
        }
        return ret;
    }

    private Map<String, CountdownInfo> loadInParallel(Set<String> gidSet, final int type,
                                                      int concurrency) {
        List<String> list = new ArrayList<>(gidSet);
        // The sublists are views over list, which is not changed afterwards.
        List<List<String>> partitionsList = partitionList(list, concurrency);
        BackgroundExecutor executor = new BackgroundExecutor();
        Set<Future<Map<String, CountdownInfo>>> futureSet = new HashSet<>();
        for (final List<String> subList : partitionsList) {
            Future<Map<String, CountdownInfo>> future = executor.submit(
                    new Callable<Map<String, CountdownInfo>>() {
                @Override
                public Map<String, CountdownInfo> call() throws Exception {
                    return loadBatch(subList, type);
                }
            });
            futureSet.add(future);
        }
        Map<String, CountdownInfo> infoMap = new HashMap<>();
        for (Future<Map<String, CountdownInfo>> future : futureSet) {
            try {
                // A slice that fails is logged and its ids are left out of the result; the ids are
                // distinct, so merging never overwrites a key.
                Map<String, CountdownInfo> map = future.get();
                infoMap.putAll(map);
            } catch (InterruptedException | ExecutionException e) {
                AsyncLog.exception(e);
            }
        }
        return infoMap;
    }

    private <T> List<List<T>> partitionList(List<T> list, int concurrency) {
        // Slice size is rounded up: 10 ids on 4 processors gives slices of 3, 3, 3 and 1, so there
        // can be fewer slices than processors.
        int partitionSize = IntMath.divide(list.size(), concurrency, RoundingMode.UP);
        return Lists.partition(list, partitionSize);
    }

    @Override
    public CountdownInfo loadInfo(String gid, int type) {
        PhoneNumberUtil client = PhoneNumberUtil.getInstance();
        CountdownInfo countdown = DefaultValues.getInstance();
        try {
            // type is read as a country calling code, and its region is used when parsing gid.
            Phonenumber.PhoneNumber up = client.parse(gid, client.getRegionCodeForCountryCode(type));
            countdown = new Countdown(up.getCountryCode(), Long.parseLong(String.valueOf(up.getNationalNumber())));
        } catch (Exception e) {
            // Default values will get set anyway
            AsyncLog.info(e.getMessage());
        }
        return countdown;
    }

    @Override
    public Map<String, CountdownInfo> loadAll(Set<String> gidSet, int type) {
        Map<String, CountdownInfo> ret = new HashMap<>();
        // Empty input returns an empty map without creating an executor.
        if (!gidSet.isEmpty()) {
            int concurrency = Runtime.getRuntime().availableProcessors();
            ret = loadInParallel(gidSet, type, concurrency);
        }
        return ret;
    }
}
