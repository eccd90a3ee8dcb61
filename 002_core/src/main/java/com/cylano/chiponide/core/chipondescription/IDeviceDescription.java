package com.cylano.chiponide.core.chipondescription;

import java.util.List;

/**
 * The register description of one chip.
 */
public interface IDeviceDescription {

	List<ICategory> getCategories();
}
