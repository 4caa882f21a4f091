/*
 * Marker for model beans; extending Serializable lets implementers be Java-serialized.
 */
package obberen.cn.model.base;

import java.io.Serializable;

public interface IBaseModel extends Serializable{}
