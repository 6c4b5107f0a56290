/*
 * Small working replacement for the view-model library's view type (eu.inloop:androidviewmodel),
 * which is not served.
 */
package eu.inloop.viewmodel;

public interface IView {
}
