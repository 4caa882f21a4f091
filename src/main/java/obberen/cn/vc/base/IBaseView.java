package obberen.cn.vc.base;

/**
 * view基类
 * IBaseView
 */
public interface IBaseView {

}
