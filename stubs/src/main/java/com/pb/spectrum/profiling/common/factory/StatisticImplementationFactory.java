// Stand-in for the platform: builds a statistic class from the statistic's stored value.
package com.pb.spectrum.profiling.common.factory;

import com.pb.spectrum.profiling.common.ProfilingException;

import java.util.Map;

public final class StatisticImplementationFactory {
    private StatisticImplementationFactory() {
    }

    /**
     * @return a new type, made by its one-argument constructor from the value stored under type's STAT_ID
     */
    public static Object getSDKStatisticImpl(Class type, Map<String, Object> statsById) throws ProfilingException {
        try {
            Object value = statsById.get((String) type.getField("STAT_ID").get(null));
            return type.getConstructor(value.getClass()).newInstance(value);
        } catch (ReflectiveOperationException e) {
            throw new ProfilingException(e);
        }
    }
}
