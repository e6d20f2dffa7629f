package stubserver;

import com.tt.tr.tapp.model.common.TrillLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * A farm of the stub server: where it is and what it grows.
 */
public class Farm {
    public String farmId;
    public String farmName;
    public String shortAddress;
    public String dpImageUrl;
    public TrillLocation location;
    public List<String> items = new ArrayList<>();
}
