package app.encoding;

import java.util.HashMap;
import java.util.Map;

public final class EncoderRegistryBuilder implements F2.b_2 {
    private E2.f_2 fallbackEncoder;
    private final Map objectEncoders = new HashMap();
    private final Map valueEncoders = new HashMap();

    public EncoderRegistryBuilder() {
        MissingEncoder missingEncoder = MissingEncoder.INSTANCE;
        this.fallbackEncoder = missingEncoder;
    }

    @Override // F2.b_2
    public F2.b_2 a(Class cls, E2.f_2 encoder) {
        this.objectEncoders.put(cls, encoder);
        this.valueEncoders.remove(cls);
        return this;
    }

    public ObjectEncoder build() {
        // The maps are copied, so registrations made after build do not affect the returned
        // encoder.
        return new ObjectEncoder(new HashMap(this.objectEncoders), new HashMap(this.valueEncoders), this.fallbackEncoder);
    }
}
