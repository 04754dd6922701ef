/*
 * Bean that pairs a brand name with a list of CarBrand entries; setBrands stores the given list
 * reference as it is.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

public class CarBrandGroup {
    private String brandName;
    private List<CarBrand> brands;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrands(List<CarBrand> brands) {
        this.brands = brands;
    }

    public List<CarBrand> getBrands() {
        return brands;
    }
}
