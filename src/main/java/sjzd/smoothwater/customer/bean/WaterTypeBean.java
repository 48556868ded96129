package sjzd.smoothwater.customer.bean;

import java.io.Serializable;

/**
 * An entry of its list bean; the app reads none of its fields.
 */
public class WaterTypeBean implements Serializable {
}
