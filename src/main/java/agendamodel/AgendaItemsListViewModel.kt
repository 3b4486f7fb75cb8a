/*
 * Exposes one feed's agenda items to a list screen and records the tapped item, so a detail pane
 * can observe the choice. The factory builds the model from navigation variables and the parsed
 * content state; once pause is called, further taps are ignored.
 */
package agendamodel

import androidx.lifecycle.*

import com.renmetix.androidcore.android.NavDestinationVariables

import injection.InitializeStateHandle

import model.*

class AgendaItemsListViewModel(variables: NavDestinationVariables, state: InitializeStateHandle) : ViewModel() {
  // Only a FeedContext yields a lookup key; any other context gives a null key, and a missing
  // entry gives an empty list.
  val items = state.agendaItems[(variables.destinationContext as? FeedContext)?.feed?.id].orEmpty()
  val isTwoPane = variables.parameters["twoPane"] == true
  val selectedItem = MutableLiveData<AgendaItem>()
  var isActive = true

  fun select(item: AgendaItem) { if (isActive) selectedItem.value = item }

  fun pause() { isActive = false }
}

class AgendaItemsListViewModelFactory(private val variables: NavDestinationVariables, private val state: InitializeStateHandle) :
  ViewModelProvider.Factory {
  override fun <T : ViewModel> create(type: Class<T>) = AgendaItemsListViewModel(variables, state) as T
}
