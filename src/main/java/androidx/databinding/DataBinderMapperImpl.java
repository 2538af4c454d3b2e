/*
 * Gives the merged mapper a single child, so every layout lookup in this app goes through
 * ActivityDataBinderMapper.
 */
package androidx.databinding;

/**
 * Made by the data-binding compiler in a Gradle build; DataBindingUtil loads it by this name. It
 * registers the app's mapper, which brings in the library adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.ralvador.gridmaker.ActivityDataBinderMapper());
    }
}
