// Stand-in for the platform: the data source (model) that a profile reads and its tables.
package com.pb.spectrum.profiling.api;

import java.util.List;

public class SourceConfig {
    private final String dataSource;
    private final List<Table> tables;

    public SourceConfig(String dataSource, List<Table> tables) {
        this.dataSource = dataSource;
        this.tables = tables;
    }

    public String getDataSource() {
        return dataSource;
    }

    public List<Table> getTables() {
        return tables;
    }
}
