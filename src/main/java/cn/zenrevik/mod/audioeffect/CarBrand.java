/*
 * Mutable bean with six string properties, each read and written through a plain getter and setter
 * with no checks, so any of them stays null until its setter runs.
 */
package cn.zenrevik.mod.audioeffect;

/**
 * 车型音效中的一个品牌（或已选用的车型）：name 为名称，brandName 为所属品牌，
 * index 为编号，image 为 assets/careffect 下该品牌车型音效的目录，logoUrl 为标志图
 */
public class CarBrand {
    private String name;
    private String displayName;
    private String brandName;
    /**
     * Held as text: compared as strings, "10" sorts before "9", so parse it before any numeric
     * ordering.
     */
    private String index;
    private String image;
    private String logoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
