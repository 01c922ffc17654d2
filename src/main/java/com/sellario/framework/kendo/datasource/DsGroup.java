/*
 * A group descriptor. Because it extends DsSort, DsRequest.sortDescriptors can put groups into the
 * sort order. It also keeps a list of aggregates, which starts empty.
 */
package com.sellario.framework.kendo.datasource;

import java.util.ArrayList;
import java.util.List;

/**       
 * @ClassName: DsGroup
 * @Description: kendo datasource group 对象
 */
public class DsGroup extends DsSort {

    private List<DsAggregate> aggregates = new ArrayList<>();

    public List<DsAggregate> getAggregates() {
        return aggregates;
    }

    @Override
    public String toString() {
        // Prints only the aggregates and none of the fields inherited from DsSort.
        return "DsGroup [aggregates=" + aggregates + "]";
    }

}
