package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates by this name (the data binding compiler would generate
 * it): it hands the app's layouts to AppDataBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lanmetra.thechurchapp.AppDataBinderMapper());
    }
}
